package unnamed;

/**
 * A card entry of a feed with a picture (item type 25 of the app lists, 40 of the sectioned
 * lists).
 */
public class CardBannerInfo extends CategoryItem {
}
