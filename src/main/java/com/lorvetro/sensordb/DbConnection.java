/*
 * Holds one JDBC connection to a PostgreSQL database, built from a host prefix, a database name
 * and credentials. The connection field stays null until connect succeeds, so executeQuery and
 * executeUpdate need connect first. Updates close their statement at once, and closeConnection
 * ends the session.
 */
package com.lorvetro.sensordb;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 
 * Connection definition for cloud DB
 * 
 */
public final class DbConnection {

	private String host;
	private String database;
	private String user;
	private String password;
	public Connection connection = null;

	public DbConnection() {

	}

	public DbConnection(final String host, final String database, final String user, final String password) {

		this.host = host;
		this.database = database;
		this.user = user;
		this.password = password;

	}

	public final boolean connect() throws SQLException, ClassNotFoundException {

		// All four values must be non-empty, else an SQLException is thrown. The no-argument
		// constructor leaves them null, so connect then throws NullPointerException.
		if (host.isEmpty() == false && this.database.isEmpty() == false && this.user.isEmpty() == false
				&& password.isEmpty() == false) {

			Class.forName("org.postgresql.Driver");

			// The URL is plain concatenation, so host must already end with the separator that
			// precedes the database name, e.g. a host ending in :5432/.
			this.connection = DriverManager.getConnection(this.host + this.database, this.user, this.password);

		}
		else {
			throw new SQLException("Database Credentials missings");
		}

		return true;
	}

	public final ResultSet executeQuery(final String query) throws SQLException {

		// Each query opens its own Statement, which closes with the returned ResultSet.
		Statement stmt = connection.createStatement();
		stmt.closeOnCompletion();
		return stmt.executeQuery(query);

	}

	public final int executeUpdate(final String query) throws SQLException {

		try (Statement statement = this.connection.createStatement()) {
			return statement.executeUpdate(query);
		}

	}

	public final void closeConnection() throws Throwable {

		try {
			this.connection.close();
		}
		catch (SQLException e) {
			e.getMessage();
			System.out.println(e.getMessage());
			System.out.println("con is not closed");
		}
		super.finalize();

	}

}
