package unnamed;

import android.os.Handler;
import android.os.Message;

import com.garbevia.ema.interfaces.GestureDetector;

public class GestureHandler extends Handler
{
  final GestureDetector detector;

  public GestureHandler(GestureDetector detector)
  {
    this.detector = detector;
  }

  /**
   * Runs on the given handler's looper instead of the current thread's.
   */
  public GestureHandler(GestureDetector detector, Handler handler) {
    super(handler.getLooper());
    this.detector = detector;
  }

  /**
   * SHOW_PRESS shows the press, LONG_PRESS dispatches a long press, and TAP confirms a single tap
   * only once the finger is up. Other codes throw.
   */
  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what) {
	    case GestureDetector.SHOW_PRESS:
		    detector.mListener.onShowPress(detector.mCurrentDownEvent);
		    break;
	    case GestureDetector.LONG_PRESS:
		    detector.dispatchLongPress();
		    break;
	    case GestureDetector.TAP:
		    if ((detector.mDoubleTapListener != null) && (!detector.mStillDown))
			    detector.mDoubleTapListener.onSingleTapConfirmed(detector.mCurrentDownEvent);
		    break;
	    default:
		    throw new RuntimeException("Unknown message " + msg);
    }
  }
}
