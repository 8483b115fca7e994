/*
 * Runnable that starts the notification service through the manager's context, using the intent
 * built by NotificationerService.getIntent, so the start can be posted or scheduled.
 */
package unnamed;

import android.content.Intent;

import com.garbevia.ema.manager.NotificationerManager;
import com.garbevia.ema.service.NotificationerService;

public class StartServiceTask  implements Runnable {
    final NotificationerManager manager;
    public StartServiceTask(NotificationerManager manager){
        this.manager = manager;
    }
    @Override
    public void run() {
        Intent intent = NotificationerService.getIntent();
        manager.context.startService(intent);
    }
}
