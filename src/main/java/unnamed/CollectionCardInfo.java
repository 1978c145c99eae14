package unnamed;

/**
 * A card entry of a feed with a picture (item type 25), as the sectioned lists name it.
 */
public class CollectionCardInfo extends CategoryItem {
}
