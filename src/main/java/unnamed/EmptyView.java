package unnamed;

/**
 * A list header that keeps only a gap above the rows ({@link SpacerView}); its card decides
 * whether the first row draws its top line.
 */
public interface EmptyView {

	BaseGuideView<?> getHeaderContent();
}
