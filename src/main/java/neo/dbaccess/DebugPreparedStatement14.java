/*
 * Wraps a JDBC PreparedStatement so that each parameter value is logged at debug level, through
 * DebugConnection14's logger, before being handed to the wrapped statement. Execution, metadata,
 * batch and clear calls are forwarded without logging. The wrapped statement and its connection
 * are also passed to DebugStatement14, which covers the plain Statement methods. Results, return
 * values and exceptions all come straight from the wrapped statement.
 */
package neo.dbaccess;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class DebugPreparedStatement14 extends DebugStatement14 implements PreparedStatement {

	/**
	 * Held with the PreparedStatement type so the parameter setters and the no-argument execute
	 * methods can be forwarded directly.
	 */
	PreparedStatement mStatement = null;

	public DebugPreparedStatement14(PreparedStatement pStatement, Connection pConnection) {
		// The same statement goes to the superclass, so logging and forwarding of the
		// Statement-level methods there act on this object too.
		super(pStatement, pConnection);
		this.mStatement = pStatement;
	}

	/**
	 * The debug check comes first, so the message string is built only when debug logging is on.
	 */
	private void logDebug(int pPosition, Object pParam) {
		if (DebugConnection14.LOGGER.isDebugEnabled()) {
			// Example: setString(3, "abc") logs "parameter 3: abc (java.lang.String)", and a null
			// value logs "parameter 3: null (null)".
			DebugConnection14.LOGGER.debug("parameter " + pPosition + ": " + pParam + " (" + (pParam == null ? null : pParam.getClass().getName()) + ")");
		}
	}

	public void setTime(int pParameterIndex, Time pValue) throws SQLException {
		logDebug(pParameterIndex, pValue);
		this.mStatement.setTime(pParameterIndex, pValue);
	}

	/**
	 * Only the value is logged; the calendar is forwarded but does not appear in the message.
	 */
	public void setTime(int pParameterIndex, Time pValue, Calendar pCalendar) throws SQLException {
		logDebug(pParameterIndex, pValue);
		this.mStatement.setTime(pParameterIndex, pValue, pCalendar);
	}

	/**
	 * Execution is forwarded unlogged; the values bound beforehand are what the log shows.
	 */
	public boolean execute() throws SQLException {
		return this.mStatement.execute();
	}

	public void setBoolean(int pParameterIndex, boolean pValue) throws SQLException {
		// The primitive is boxed so logDebug can take an Object and print the wrapper class name.
		// The boxing happens on every call, even with debug off.
		logDebug(pParameterIndex, new Boolean(pValue));
		this.mStatement.setBoolean(pParameterIndex, pValue);
	}

	public void setByte(int pParameterIndex, byte pValue) throws SQLException {
		logDebug(pParameterIndex, new Byte(pValue));
		this.mStatement.setByte(pParameterIndex, pValue);
	}

	public void setShort(int pParameterIndex, short pValue) throws SQLException {
		logDebug(pParameterIndex, new Short(pValue));
		this.mStatement.setShort(pParameterIndex, pValue);
	}

	public void setInt(int pParameterIndex, int pValue) throws SQLException {
		logDebug(pParameterIndex, new Integer(pValue));
		this.mStatement.setInt(pParameterIndex, pValue);
	}

	public void setLong(int pParameterIndex, long pValue) throws SQLException {
		logDebug(pParameterIndex, new Long(pValue));
		this.mStatement.setLong(pParameterIndex, pValue);
	}

	public void setFloat(int pParameterIndex, float pValue) throws SQLException {
		logDebug(pParameterIndex, new Float(pValue));
		this.mStatement.setFloat(pParameterIndex, pValue);
	}

	public void setDouble(int pParameterIndex, double pValue) throws SQLException {
		logDebug(pParameterIndex, new Double(pValue));
		this.mStatement.setDouble(pParameterIndex, pValue);
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		return this.mStatement.getMetaData();
	}

	public ResultSet executeQuery() throws SQLException {
		return this.mStatement.executeQuery();
	}

	public int executeUpdate() throws SQLException {
		return this.mStatement.executeUpdate();
	}

	public void setNull(int pParameterIndex, int pSqlType) throws SQLException {
		// Logged as a null value; the SQL type code is not part of the message.
		logDebug(pParameterIndex, null);
		this.mStatement.setNull(pParameterIndex, pSqlType);
	}

	public void setNull(int pParameterIndex, int pSqlType, String pTypeName) throws SQLException {
		logDebug(pParameterIndex, null);
		this.mStatement.setNull(pParameterIndex, pSqlType, pTypeName);
	}

	public void setBigDecimal(int pParameterIndex, BigDecimal pValue) throws SQLException {
		logDebug(pParameterIndex, pValue);
		this.mStatement.setBigDecimal(pParameterIndex, pValue);
	}

	public void setString(int pParameterIndex, String pValue) throws SQLException {
		logDebug(pParameterIndex, pValue);
		this.mStatement.setString(pParameterIndex, pValue);
	}

	public void setBytes(int pParameterIndex, byte[] pValue) throws SQLException {
		// An array is logged through its default toString, which shows its type and identity
		// rather than its bytes.
		logDebug(pParameterIndex, pValue);
		this.mStatement.setBytes(pParameterIndex, pValue);
	}

	public void setDate(int pParameterIndex, Date pValue) throws SQLException {
		logDebug(pParameterIndex, pValue);
		this.mStatement.setDate(pParameterIndex, pValue);
	}

	public void setDate(int pParameterIndex, Date pValue, Calendar pCalendar) throws SQLException {
		logDebug(pParameterIndex, pValue);
		this.mStatement.setDate(pParameterIndex, pValue, pCalendar);
	}

	public void setTimestamp(int pParameterIndex, Timestamp pValue) throws SQLException {
		logDebug(pParameterIndex, pValue);
		this.mStatement.setTimestamp(pParameterIndex, pValue);
	}

	public void setTimestamp(int pParameterIndex, Timestamp pValue, Calendar pCalendar) throws SQLException {
		logDebug(pParameterIndex, pValue);
		this.mStatement.setTimestamp(pParameterIndex, pValue, pCalendar);
	}

	public void setAsciiStream(int pParameterIndex, InputStream pValue, int pLength) throws SQLException {
		// A stream is logged by its toString only and is never read here, so the driver receives
		// it unconsumed.
		logDebug(pParameterIndex, pValue);
		this.mStatement.setAsciiStream(pParameterIndex, pValue, pLength);
	}

	public void setUnicodeStream(int pParameterIndex, InputStream pValue, int pLength) throws SQLException {
		logDebug(pParameterIndex, pValue);
		this.mStatement.setUnicodeStream(pParameterIndex, pValue, pLength);
	}

	public void setBinaryStream(int pParameterIndex, InputStream pValue, int pLength) throws SQLException {
		logDebug(pParameterIndex, pValue);
		this.mStatement.setBinaryStream(pParameterIndex, pValue, pLength);
	}

	/**
	 * Clearing is forwarded without a log entry, so the log does not show that earlier bindings
	 * were dropped.
	 */
	public void clearParameters() throws SQLException {
		this.mStatement.clearParameters();
	}

	public void setObject(int pParameterIndex, Object pValue, int pTargetSqlType, int pScaleOrLength) throws SQLException {
		// The value's runtime class is logged; the target SQL type and scale are forwarded but not
		// shown.
		logDebug(pParameterIndex, pValue);
		this.mStatement.setObject(pParameterIndex, pValue, pTargetSqlType, pScaleOrLength);
	}

	public void setObject(int pParameterIndex, Object pValue, int pTargetSqlType) throws SQLException {
		logDebug(pParameterIndex, pValue);
		this.mStatement.setObject(pParameterIndex, pValue, pTargetSqlType);
	}

	public void setObject(int pParameterIndex, Object pValue) throws SQLException {
		logDebug(pParameterIndex, pValue);
		this.mStatement.setObject(pParameterIndex, pValue);
	}

	/**
	 * Batching is forwarded without a log entry. Each row's values appear only through the setter
	 * logs that precede it.
	 */
	public void addBatch() throws SQLException {
		this.mStatement.addBatch();
	}

	public void setCharacterStream(int pParameterIndex, Reader pValue, int pLength) throws SQLException {
		logDebug(pParameterIndex, pValue);
		this.mStatement.setCharacterStream(pParameterIndex, pValue, pLength);
	}

	public void setRef(int pParameterIndex, Ref pValue) throws SQLException {
		// Ref, Blob, Clob and Array values are logged by their toString, so the message reflects
		// the driver object, not the data it refers to.
		logDebug(pParameterIndex, pValue);
		this.mStatement.setRef(pParameterIndex, pValue);
	}

	public void setBlob(int pParameterIndex, Blob pValue) throws SQLException {
		logDebug(pParameterIndex, pValue);
		this.mStatement.setBlob(pParameterIndex, pValue);
	}

	public void setClob(int pParameterIndex, Clob pValue) throws SQLException {
		logDebug(pParameterIndex, pValue);
		this.mStatement.setClob(pParameterIndex, pValue);
	}

	public void setArray(int pParameterIndex, Array pValue) throws SQLException {
		logDebug(pParameterIndex, pValue);
		this.mStatement.setArray(pParameterIndex, pValue);
	}

	public void setURL(int pParameterIndex, URL pValue) throws SQLException {
		this.mStatement.setURL(pParameterIndex, pValue);
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		// Parameter metadata comes straight from the wrapped statement.
		return this.mStatement.getParameterMetaData();
	}

	// JDBC 4 setters, logged and handed on like the others.
	public void setRowId(int i, java.sql.RowId x) throws SQLException { logDebug(i, x); mStatement.setRowId(i, x); }
	/**
	 * Each JDBC 4 setter follows the same order: log the index and value, then forward with the
	 * same arguments, including any long length.
	 */
	public void setNString(int i, String x) throws SQLException { logDebug(i, x); mStatement.setNString(i, x); }
	public void setNCharacterStream(int i, Reader x, long length) throws SQLException { logDebug(i, x); mStatement.setNCharacterStream(i, x, length); }
	public void setNCharacterStream(int i, Reader x) throws SQLException { logDebug(i, x); mStatement.setNCharacterStream(i, x); }
	public void setNClob(int i, Reader x, long length) throws SQLException { logDebug(i, x); mStatement.setNClob(i, x, length); }
	public void setNClob(int i, Reader x) throws SQLException { logDebug(i, x); mStatement.setNClob(i, x); }
	public void setNClob(int i, java.sql.NClob x) throws SQLException { logDebug(i, x); mStatement.setNClob(i, x); }
	public void setClob(int i, Reader x) throws SQLException { logDebug(i, x); mStatement.setClob(i, x); }
	public void setClob(int i, Reader x, long length) throws SQLException { logDebug(i, x); mStatement.setClob(i, x, length); }
	/**
	 * As with the older stream setters, the stream is only described in the log and is passed on
	 * unread.
	 */
	public void setBlob(int i, InputStream x, long length) throws SQLException { logDebug(i, x); mStatement.setBlob(i, x, length); }
	public void setBlob(int i, InputStream x) throws SQLException { logDebug(i, x); mStatement.setBlob(i, x); }
	public void setSQLXML(int i, java.sql.SQLXML x) throws SQLException { logDebug(i, x); mStatement.setSQLXML(i, x); }
	public void setAsciiStream(int i, InputStream x) throws SQLException { logDebug(i, x); mStatement.setAsciiStream(i, x); }
	public void setAsciiStream(int i, InputStream x, long length) throws SQLException { logDebug(i, x); mStatement.setAsciiStream(i, x, length); }
	public void setBinaryStream(int i, InputStream x) throws SQLException { logDebug(i, x); mStatement.setBinaryStream(i, x); }
	public void setBinaryStream(int i, InputStream x, long length) throws SQLException { logDebug(i, x); mStatement.setBinaryStream(i, x, length); }
	public void setCharacterStream(int i, Reader x, long length) throws SQLException { logDebug(i, x); mStatement.setCharacterStream(i, x, length); }
	/**
	 * Only the reader's toString is logged; its characters are left for the driver to read.
	 */
	public void setCharacterStream(int i, Reader x) throws SQLException { logDebug(i, x); mStatement.setCharacterStream(i, x); }
}
