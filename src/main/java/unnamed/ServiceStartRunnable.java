/*
 * Runnable that starts the given NotificationerService when it is posted or run.
 */
package unnamed;

import com.garbevia.ema.service.NotificationerService;

public class ServiceStartRunnable implements Runnable{

    final NotificationerService service;
    public ServiceStartRunnable(NotificationerService service){
        this.service=service;
    }

    @Override
	public void run() {  			
        service.start();
	}
}
