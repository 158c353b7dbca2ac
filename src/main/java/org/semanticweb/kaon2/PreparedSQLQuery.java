/*
 * Runs an SQL query as a cursor whose parameter values come from another cursor's rows. On each
 * open, the input rows are bound into a batched prepared statement acquired from the pooled
 * connection kept in the binding context. Then the SQL text, with the statement holder's fragment
 * spliced in at the placeholder, runs through a plain statement, and its result set is read one
 * row at a time into a shared row array. Type-1 values pass through valueMapper as int ids in both
 * directions, so the mapper stays filled from open until close.
 */
package org.semanticweb.kaon2;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Variable;

public class PreparedSQLQuery implements Cursor2 {

	protected final InterruptFlag guard;
	protected final BindingContext bindings;
	protected final PredicateResolver connectionSource;
	protected final Cursor2 input;
	/**
	 * Maps each value bound under parameter type 1 to an int id, and maps ids back when type-1
	 * columns are read; only close clears it.
	 */
	protected final TupleIndex valueMapper;
	/**
	 * One-element tuple reused for every valueMapper.add call.
	 */
	protected final Object[] argBuffer;
	/**
	 * Overwritten by every fetchRow, so a caller of getRow must copy any values it keeps across
	 * next().
	 */
	protected final Object[] row;
	protected final String sqlPrefix;
	protected final String sqlSuffix;
	protected final SQLParameter[] parameters;
	protected final int[] parameterTypes;
	protected final SQLColumn[] columns;
	/**
	 * SQL run by the current open; it is null before open, after close, and when open ended early
	 * on empty input.
	 */
	protected String sql;
	protected BindingsTable statementHolder;
	protected Statement statement;
	protected ResultSet resultSet;
	protected boolean exhausted;
	/**
	 * Zero-based position of the current row, reset by open and close.
	 */
	protected int rowIndex;
	
	public PreparedSQLQuery(
		final InterruptFlag guard,
		final BindingContext bindings,
		final PredicateResolver connectionSource,
		final Cursor2 input,
		final Variable[] inputVariables,
		final Variable[] outputVariables,
		final SQLQuery sqlQuery
	)  throws KAON2Exception {
		try {
			this.guard=guard;
			this.bindings=bindings;
			this.connectionSource=connectionSource;
			this.input=input;
			this.valueMapper=new TupleIndex(new TupleStore(1));
			argBuffer=new Object[1];
			row=new Object[outputVariables.length];
	
			final String fullSql=sqlQuery.toSQL(connectionSource.getDatabaseSpecifics());
			// the parameter placeholder splits the query into a prefix and a suffix
			int ph=fullSql.indexOf(SQLQuery.PLACEHOLDER.getText());
			if (ph==-1) {
				sqlPrefix=fullSql;
				sqlSuffix=null;
			} else {
				sqlPrefix=fullSql.substring(0,ph);
				sqlSuffix=fullSql.substring(ph+SQLQuery.PLACEHOLDER.getText().length());
			}
			parameters=sqlQuery.getParameters();
			parameterTypes=new int[parameters.length];
			for (int i=0;i<parameters.length;i++) parameterTypes[i]=parameters[i].getType();
			columns=sqlQuery.getColumns();
		} catch (SQLException sqle) {
			throw new KAON2Exception(encodedStrings[2], sqle);
		}
	}

	public Cursor2 getInput() {return input;}
	public String getSql() {return sql;}

	public int getWidth() {return row.length;}

	// these actions need to be performed before each opening of the cursor
	public void open() throws KAON2Exception {
		// Closing first releases whatever a previous open left and empties valueMapper, so open
		// can be called again on the same cursor.
		close();
		guard.throwIfInterruptedKaon();

		try {
			PooledConnection connection;
			if (bindings==null) throw new KAON2Exception(encodedStrings[3]);
			connection=(PooledConnection)bindings.getValue(encodedStrings[4]);
			// The first query opened in a binding context creates the connection and stores it
			// under key encodedStrings[4], registering ContextFlusher at the same time; later
			// queries in that context reuse the stored connection.
			if (connection==null) {
				connection=connectionSource.getConnection();
				bindings.setValue(encodedStrings[4], connection);
				bindings.addListener(ContextFlusher.INSTANCE);
			}

			input.open();
			try {
				// Empty input leaves the cursor exhausted without running any SQL; the finally
				// below still closes the input.
				if (input.isAfterLast()) {
					exhausted=true;
					return;
				}
				if (parameters.length>0) {
					statementHolder=connection.acquire(parameterTypes);
					final PreparedStatement statement=statementHolder.getStatement();
					try {
						statement.clearBatch();
						// row is read once and reread after each input.next(), so the loop depends
						// on the input refilling that same array; parameter i takes input column
						// i.
						final Object[] row=input.getRow();
						// input rows whose values cannot be bound are skipped
						rows: while (!input.isAfterLast()) {
							// bindParameter returns true for a value it cannot bind; the partly
							// bound parameters are cleared and the row stays out of the batch, as
							// when an Integer meets a type-7 (Double) parameter.
							for (int i=0;i<parameters.length;i++) if (bindParameter(row[i],parameters[i],i+1,statement)) {
								statement.clearParameters();
								input.next();
								continue rows;
							}
							statement.addBatch();
							input.next();
						}
						statement.executeBatch();
					} finally {
						// Clearing in finally leaves the acquired statement with no leftover batch
						// entries, even when a bind or the execute fails.
						statement.clearBatch();
					}
				}
			} finally {
				input.close();
			}

			sql=sqlPrefix;
			// The fragment and suffix are added only when parameters were bound; otherwise the
			// prefix alone runs.
			if (statementHolder!=null) {
				sql+=statementHolder.getSqlFragment();
				sql+=sqlSuffix;
			}
			statement=connection.getConnection().createStatement();
			resultSet=statement.executeQuery(sql);
			this.exhausted=false;
			rowIndex=0;
			fetchRow();
		} catch (SQLException e) {
			this.close();
			throw new KAON2Exception(encodedStrings[2], e);
		} catch (KAON2Exception kaon2Exception) {
			this.close();
			throw kaon2Exception;
		}
	}

	// releases the result set, the statement and the parameter table
	public void close() throws KAON2Exception {
		valueMapper.clear();
		exhausted=true;
		sql=null;
		rowIndex=0;
		// The last SQLException is kept while all three resources are still closed, so one failure
		// does not leave the others open; only that last exception is rethrown.
		SQLException ex=null;
		if (resultSet!=null) {
			try {resultSet.close();} catch (SQLException t) {ex=t;}
			resultSet=null;
		}
		if (statement!=null) {
			try {statement.close();} catch (SQLException t) {ex=t;}
			statement=null;
		}
		if (statementHolder!=null) {
			try {statementHolder.release();} catch (SQLException t) {ex=t;}
			statementHolder=null;
		}
		if (ex!=null) throw new KAON2Exception(encodedStrings[2], ex);
	}

	public Object[] getRow() {
		return row;
	}

	public boolean isAfterLast() throws KAON2Exception {
		return exhausted;
	}	

	public void next() throws KAON2Exception {
		guard.throwIfInterruptedKaon();
		// Past the end this is a no-op, so rowIndex stops at the row count; for example, it stays
		// at 3 after a three-row result.
		if (exhausted) return;
		rowIndex++;
		fetchRow();
	}

	public int getRowIndex() throws KAON2Exception {
		return rowIndex;
	}

	protected void fetchRow() throws KAON2Exception {
		try {
			if (!resultSet.next()) {
				exhausted=true;
				return;
			}
			// JDBC columns are 1-based, so row[i] comes from result column i+1.
			for (int i=0;i<columns.length;i++) row[i]=readColumn(columns[i],i+1,resultSet);
		} catch (SQLException e) {
			throw new KAON2Exception(encodedStrings[2], e);
		}
	}

	/**
	* Returns <code>true</code> if the value could not be bound to the parameter.
	*/
	protected boolean bindParameter(Object value, final SQLParameter type, final int columnIndex, final PreparedStatement statement) throws SQLException {
		// Constants are unwrapped to their raw value before the type checks.
		if (value instanceof Constant) value=((Constant)value).getValue();
		// Null is bound as SQL NULL with a JDBC type picked from the type code; codes 4 and 5 both
		// use SMALLINT, matching the shorts bound below for Short and Byte values.
		if (value==null) {
			final int jdbcType;
			switch (type.getType()) {
				case 1: jdbcType=Types.INTEGER; break;
				case 2: jdbcType=Types.VARCHAR; break;
				case 3: jdbcType=Types.INTEGER; break;
				case 4:
				case 5: jdbcType=Types.SMALLINT; break;
				case 6: jdbcType=Types.FLOAT; break;
				case 7: jdbcType=Types.DOUBLE; break;
				case 8: jdbcType=Types.TIMESTAMP; break;
				case 9: jdbcType=Types.BOOLEAN; break;
				default:
					jdbcType=Types.OTHER;
					// Unknown codes throw IllegalArgumentException, which is not an SQLException,
					// so open passes it on unwrapped.
					throw new IllegalArgumentException(encodedStrings[0]+type.getType()+encodedStrings[1]);
			}
			statement.setNull(columnIndex,jdbcType);
			return false;
		} else {
			switch (type.getType()) {
				case 1:
					// Type 1 accepts any object: valueMapper stores it, and its int id is bound so
					// readColumn can map it back.
					argBuffer[0]=value;
					statement.setInt(columnIndex,valueMapper.add(argBuffer,null));
					break;
				// The other codes need the exact wrapper class with no widening, so a mismatch
				// returns true and the row is skipped.
				case 2: if (value instanceof String) statement.setString(columnIndex,(String)value); else return true; break;
				case 3: if (value instanceof Integer) statement.setInt(columnIndex,(Integer)value); else return true; break;
				case 4: if (value instanceof Short) statement.setShort(columnIndex,(Short)value); else return true; break;
				case 5: if (value instanceof Byte) statement.setShort(columnIndex,(short)((Byte)value).byteValue()); else return true; break;
				case 6: if (value instanceof Float) statement.setFloat(columnIndex,(Float)value); else return true; break;
				case 7: if (value instanceof Double) statement.setDouble(columnIndex,(Double)value); else return true; break;
				case 8:
					// A java.util.Date is bound as a java.sql.Date with the same millisecond time.
					if (value instanceof Date) statement.setDate(columnIndex,new java.sql.Date(((Date)value).getTime()));
					else if (value instanceof java.sql.Date) statement.setDate(columnIndex,(java.sql.Date)value);
					else return true;
					break;
				case 9: if (value instanceof Boolean) statement.setBoolean(columnIndex,(Boolean)value); else return true; break;
				default:
					throw new IllegalArgumentException(encodedStrings[0]+type.getType()+encodedStrings[1]);
			}
		}
		return false;
	}

	protected Object readColumn(final SQLColumn column, final int columnIndex, final ResultSet resultSet) throws SQLException {
		Object value;
		// Primitive getters give 0 or false for SQL NULL, so wasNull decides between null and the
		// value; getString and getDate return null directly.
		switch (column.getType()) {
			case 2:
				value=resultSet.getString(columnIndex);
				break;
			case 1:
				final int intValue=resultSet.getInt(columnIndex);
				if (resultSet.wasNull()) {
					return null;
				} else {
					// Returns the object stored under the id without wrapping it, unlike the other
					// types, which all go through the factory constant.
					return valueMapper.getTable().get(intValue, 0);			
				}
			case 7:
				final double doubleValue=resultSet.getDouble(columnIndex);
				if (resultSet.wasNull()) value=null;
				else value=doubleValue;
				break;
			case 3:
				final int i=resultSet.getInt(columnIndex);
				if (resultSet.wasNull()) value=null;
				else value=i;
				break;
			case 6:
				final float f=resultSet.getFloat(columnIndex);
				if (resultSet.wasNull()) value=null;
				else value=f;
				break;
			case 4:
				final short s1=resultSet.getShort(columnIndex);
				if (resultSet.wasNull()) value=null;
				else value=s1;
				break;
			case 5:
				final short s=resultSet.getShort(columnIndex);
				if (resultSet.wasNull()) value=null;
				else value=Byte.valueOf((byte)s);
				break;
			case 8:
				value=resultSet.getDate(columnIndex);
				break;
			case 9:
				final boolean b=resultSet.getBoolean(columnIndex);
				if (resultSet.wasNull()) value=null;
				else value=b;
				break;
			default:
				throw new IllegalArgumentException(encodedStrings[0]+column.getType()+encodedStrings[1]);
		}
		// An SQL NULL in these types still yields a constant, built from null.
		return KAON2Manager.factory().constant(value);
	}

	public static PreparedSQLQuery create(final RuleVisitor rule, final InterruptFlag guard, final BindingContext bindings, final PredicateResolver connectionSource, final Cursor2 input, final Variable[] inputVariables, final Variable[] outputVariables, final SQLQuery sqlQuery) throws KAON2Exception {
		// A null rule gives the plain cursor; otherwise a ListeningRuleNode is built from the same
		// arguments.
		if (rule==null) return new PreparedSQLQuery(guard,bindings,connectionSource,input,inputVariables,outputVariables,sqlQuery);
		else return new ListeningRuleNode(rule,guard,bindings,connectionSource,input,inputVariables,outputVariables,sqlQuery);
	}
	/**
	 * Filled by the static block: entries 0 and 1 enclose an unknown type code in
	 * IllegalArgumentException messages, 2 is the message for wrapped SQL errors, 3 is for a
	 * missing binding context, and 4 is the connection's key in that context.
	 */
	private static String[] encodedStrings;
	
	static {
		String[] strings = new String[5];
		char[] chars;
		int count;
		int index;
		char[] array;
		int n;
		int n2;
		int n3;
		char c;
		chars = "".toCharArray();
		index = (count = chars.length);
		n = 0;
		n2 = index;
		array = chars;
		n3 = ((index == 1) ? 0 : 1);
		while (true) {
			if (n3 == 0) {
				while (true) {
					c = array[n];
					pickKey: {
						switch (n % 5) {
							case 0: {
								n3 = 7;
								break pickKey;
							}
							case 1: {
								n3 = 49;
								break pickKey;
							}
							case 2: {
								n3 = 51;
								break pickKey;
							}
							case 3: {
								n3 = 68;
								break pickKey;
							}
							default: {
								n3 = 22;
								break pickKey;
							}
						}
					}
					array[n] = (char)(c ^ n3);
					++n;
					if ((n2 = index) != 0) {
						break;
					}
					array = chars;
					index = n2;
				}
				n3 = 1;
				continue;
			}
			if ((n2 = index) > n) {
				n3 = 0;
				continue;
			}
			break;
		}
		strings[0] = new String(chars).intern();
		chars = "".toCharArray();
		index = (count = chars.length);
		n = 0;
		n2 = index;
		array = chars;
		n3 = ((index == 1) ? 0 : 1);
		while (true) {
			if (n3 == 0) {
				while (true) {
					c = array[n];
					pickKey: {
						switch (n % 5) {
							case 0: {
								n3 = 7;
								break pickKey;
							}
							case 1: {
								n3 = 49;
								break pickKey;
							}
							case 2: {
								n3 = 51;
								break pickKey;
							}
							case 3: {
								n3 = 68;
								break pickKey;
							}
							default: {
								n3 = 22;
								break pickKey;
							}
						}
					}
					array[n] = (char)(c ^ n3);
					++n;
					if ((n2 = index) != 0) {
						break;
					}
					array = chars;
					index = n2;
				}
				n3 = 1;
				continue;
			}
			if ((n2 = index) > n) {
				n3 = 0;
				continue;
			}
			break;
		}
		strings[1] = new String(chars).intern();
		chars = "".toCharArray();
		index = (count = chars.length);
		n = 0;
		n2 = index;
		array = chars;
		n3 = ((index == 1) ? 0 : 1);
		while (true) {
			if (n3 == 0) {
				while (true) {
					c = array[n];
					pickKey: {
						switch (n % 5) {
							case 0: {
								n3 = 7;
								break pickKey;
							}
							case 1: {
								n3 = 49;
								break pickKey;
							}
							case 2: {
								n3 = 51;
								break pickKey;
							}
							case 3: {
								n3 = 68;
								break pickKey;
							}
							default: {
								n3 = 22;
								break pickKey;
							}
						}
					}
					array[n] = (char)(c ^ n3);
					++n;
					if ((n2 = index) != 0) {
						break;
					}
					array = chars;
					index = n2;
				}
				n3 = 1;
				continue;
			}
			if ((n2 = index) > n) {
				n3 = 0;
				continue;
			}
			break;
		}
		strings[2] = new String(chars).intern();
		chars = "".toCharArray();
		index = (count = chars.length);
		n = 0;
		n2 = index;
		array = chars;
		n3 = ((index == 1) ? 0 : 1);
		while (true) {
			if (n3 == 0) {
				while (true) {
					c = array[n];
					pickKey: {
						switch (n % 5) {
							case 0: {
								n3 = 7;
								break pickKey;
							}
							case 1: {
								n3 = 49;
								break pickKey;
							}
							case 2: {
								n3 = 51;
								break pickKey;
							}
							case 3: {
								n3 = 68;
								break pickKey;
							}
							default: {
								n3 = 22;
								break pickKey;
							}
						}
					}
					array[n] = (char)(c ^ n3);
					++n;
					if ((n2 = index) != 0) {
						break;
					}
					array = chars;
					index = n2;
				}
				n3 = 1;
				continue;
			}
			if ((n2 = index) > n) {
				n3 = 0;
				continue;
			}
			break;
		}
		strings[3] = new String(chars).intern();
		chars = "".toCharArray();
		index = (count = chars.length);
		n = 0;
		n2 = index;
		array = chars;
		n3 = ((index == 1) ? 0 : 1);
		while (true) {
			if (n3 == 0) {
				while (true) {
					c = array[n];
					pickKey: {
						switch (n % 5) {
							case 0: {
								n3 = 7;
								break pickKey;
							}
							case 1: {
								n3 = 49;
								break pickKey;
							}
							case 2: {
								n3 = 51;
								break pickKey;
							}
							case 3: {
								n3 = 68;
								break pickKey;
							}
							default: {
								n3 = 22;
								break pickKey;
							}
						}
					}
					array[n] = (char)(c ^ n3);
					++n;
					if ((n2 = index) != 0) {
						break;
					}
					array = chars;
					index = n2;
				}
				n3 = 1;
				continue;
			}
			if ((n2 = index) > n) {
				n3 = 0;
				continue;
			}
			break;
		}
		strings[4] = new String(chars).intern();
		encodedStrings = strings;
	}
}
