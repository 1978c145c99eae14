package unnamed;

/**
 * A group of subscriptions of a feed (item types 27 and 28), as the header cards name it.
 */
public class FeatureItem extends SubscribeGroupItem {
}
