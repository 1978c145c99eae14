package unnamed;

/**
 * One column of a DAO's table: its name and its SQL type, as used in CREATE TABLE.
 */
public class ColumnDef {

	private final String definition;

	private ColumnDef(String definition) {
		this.definition = definition;
	}

	public static ColumnDef intColumn(String name) {
		return new ColumnDef(name + " INTEGER");
	}

	/**
	 * A primary key is an auto-incremented row id.
	 */
	public static ColumnDef intColumn(String name, boolean primaryKey) {
		return new ColumnDef(name + (primaryKey ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " INTEGER"));
	}

	public static ColumnDef intColumn(String name, boolean primaryKey, boolean notNull, int defaultValue) {
		String definition = intColumn(name, primaryKey).definition;
		if (notNull) {
			definition += " NOT NULL DEFAULT " + defaultValue;
		}
		return new ColumnDef(definition);
	}

	public static ColumnDef textColumn(String name) {
		return new ColumnDef(name + " TEXT");
	}

	/**
	 * The column as written in CREATE TABLE, e.g. "draft_id INTEGER PRIMARY KEY AUTOINCREMENT".
	 */
	public String getDefinition() {
		return definition;
	}
}
