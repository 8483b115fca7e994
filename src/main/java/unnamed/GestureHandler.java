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
   * 1 shows the press, 2 dispatches a long press, and 3 confirms a single tap only once the finger
   * is up. Other codes throw.
   */
  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what) {
	    case 1:
		    detector.mListener.onShowPress(detector.mCurrentDownEvent);
		    break;
	    case 2:
		    detector.dispatchLongPress();
		    break;
	    case 3:
		    if ((detector.mDoubleTapListener != null) && (!detector.mStillDown))
			    detector.mDoubleTapListener.onSingleTapConfirmed(detector.mCurrentDownEvent);
		    break;
	    default:
		    throw new RuntimeException("Unknown message " + msg);
    }
  }
}
