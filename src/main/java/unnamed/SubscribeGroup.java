package unnamed;

/**
 * A group of subscriptions of a feed (item types 27 and 28), as the sectioned lists name it.
 */
public class SubscribeGroup extends SubscribeGroupItem {
}
