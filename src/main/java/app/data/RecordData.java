package app.data;

/** Marks the record types of this package; RecordEntry is one. */
public interface RecordData {
}
