package unnamed;

/**
 * A video row of apps of a feed (item type 31), as the sectioned lists name it.
 */
public class SliderInfo extends SearchItem {
}
