package com.dornevik.mars.business.notification;

import com.dornevik.mars.medium.event.CartNumChangedEvent;
import com.dornevik.mars.medium.event.OrderNotificationUpdateEvent;
import com.dornevik.mars.medium.notification.CartNumNotification;
import com.dornevik.mars.medium.util.EventBusUtils;

/**
 * Keeps the last badge counts fetched from the server (orders, cart, message centre) and tells
 * the views that show them through the event bus.
 */
public class NotificationStore {

    private static final NotificationStore INSTANCE = new NotificationStore();

    private OrderNotification orderNotification;
    private CartNumNotification cartNumNotification = new CartNumNotification(0);
    private final MessageCenterNotification messageCenterNotification = new MessageCenterNotification();

    public static NotificationStore getInstance() {
        return INSTANCE;
    }

    /** Null until the first fetch after login. */
    public OrderNotification getOrderNotification() {
        return orderNotification;
    }

    public void setOrderNotification(OrderNotification notification) {
        orderNotification = notification;
        EventBusUtils.post(new OrderNotificationUpdateEvent());
    }

    public CartNumNotification getCartNumNotification() {
        return cartNumNotification;
    }

    public void setCartNumNotification(CartNumNotification notification) {
        cartNumNotification = notification;
        EventBusUtils.post(new CartNumChangedEvent());
    }

    public MessageCenterNotification getMessageCenterNotification() {
        return messageCenterNotification;
    }
}
