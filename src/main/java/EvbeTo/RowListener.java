package EvbeTo;

/**
 * ResponseProcessor calls this once per row, with the row set as the session's current fields.
 */
public interface RowListener {
	void onRow(Session session) throws DataException;
}
