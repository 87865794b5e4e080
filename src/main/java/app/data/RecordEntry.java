/*
 * Immutable record value, either copied field by field from a mutable Builder or made from a kind,
 * page and count with every string blank. Only page and count can change after construction.
 */
package app.data;

public final class RecordEntry implements RecordData {

    public static final byte[] EMPTY_BYTES = new byte[0];
    public final String label;
    public final long timestamp;
    public final int kind;
    public final String extra;
    public final String note;
    public final String tag;
    public final String path;

    public int page = 0;

    public int count = 0;

    /**
     * Copies the Builder's references as they stand, so any Builder string left unset stays null
     * here, unlike the blank form below.
     */
    public RecordEntry(final Builder builder) {
        label = builder.label;
        timestamp = builder.timestamp;
        kind = builder.kind;
        extra = builder.extra;
        note = builder.note;
        tag = builder.tag;
        path = builder.path;
    }
    /**
     * Blank form: every string becomes the empty string rather than null and timestamp is 0, so
     * only kind, page and count carry data.
     */
    public RecordEntry(int kind, int page, int count) {
        label = "";
        timestamp = 0;
        this.kind = kind;
        extra = "";
        note = "";
        tag = "";
        path = "";
        this.page = page;
        this.count = count;
    }

    public static RecordEntry of(int kind) {
        return new RecordEntry(kind, 0, 0);
    }

    public static final class Builder {
        public String label;
        public long timestamp;
        public int kind = 0;
        public String extra;
        public String note;
        public String tag;
        public String path;
    }
}
