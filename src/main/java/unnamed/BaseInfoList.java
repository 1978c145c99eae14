package unnamed;

/**
 * A group of list items of one type.
 */
public class BaseInfoList<T> {
}
