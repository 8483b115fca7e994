package com.garbevia.ema.service;

import java.util.concurrent.Future;

public class NotificationerService$TaskSubmitter {
    final NotificationerService outer;
    final NotificationerService notificationService;

    public NotificationerService$TaskSubmitter(NotificationerService service, NotificationerService notificationService) {
        outer = service;
        this.notificationService = notificationService;
    }

    public Future submit(Runnable task) {
        Future result = null;
        if (!notificationService.getExecutorService().isTerminated() && !notificationService.getExecutorService().isShutdown() && task != null) {
            result = notificationService.getExecutorService().submit(task);
        }
        return result;
    }
}
