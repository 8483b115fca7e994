package com.garbevia.ema.service;

public class NotificationerService$TaskTracker {
    final NotificationerService outer;
    final NotificationerService notificationService;
    public int count;

    public NotificationerService$TaskTracker(NotificationerService service, NotificationerService notificationService) {
        outer = service;
        this.notificationService = notificationService;
        this.count = 0;
    }

    public void decrease() {
        synchronized (notificationService.getTaskTracker()) {
            notificationService.getTaskTracker().count--;
            outer.Log.d("NotificationerService", "Decremented task count to " + count);
        }
    }

    public void increase() {
        synchronized (notificationService.getTaskTracker()) {
            notificationService.getTaskTracker().count++;
            outer.Log.d("NotificationerService", "Incremented task count to " + count);
        }
    }

    public void setCount(int count) {
        this.count = count;
    }
}
