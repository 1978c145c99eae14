package unnamed;

/**
 * An event card of a feed (item type 33): the event's picture with the app it is for.
 */
public class ActivityInfo extends SingleAppBanner {
}
