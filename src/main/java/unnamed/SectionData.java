package unnamed;

/**
 * A section of a sectioned list ({@link SectionedListAdapter}): it knows how many rows it holds.
 */
public interface SectionData {

	int getItemCount();
}
