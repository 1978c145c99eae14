package unnamed;

/**
 * A section of a sectioned list whose rows are of type T.
 */
public interface Section<T> extends SectionData {
}
