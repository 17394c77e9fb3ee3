/*
 * Holds the settings for a PostgreSQL JDBC connection, opens it, and runs plain SQL queries on it.
 * connect must succeed before executeQuery, which uses the public connection field that callers
 * also close themselves.
 */
package com.lorvetro.update;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public final class DatabaseConnection
{
	public Connection connection;
	private String host;    
	private String databaseName;    
	private String user;    
	private String password;


	public DatabaseConnection() 
	{
		super();
	}

	public DatabaseConnection(String host, String databaseName, String user, String password)
	{
		this.host = host;             
		this.databaseName = databaseName;
		this.user = user;
		this.password = password;
	}

	public final boolean connect() throws SQLException, ClassNotFoundException
	{
		// All four settings must be non-empty, or an SQLException is thrown, so connect either
		// returns true or throws.
		if(host.isEmpty() == false && databaseName.isEmpty() == false &&
				user.isEmpty() == false && password.isEmpty() == false)
		{
			// register the driver
			Class.forName("org.postgresql.Driver");

			// five seconds to connect to the database
			DriverManager.setLoginTimeout(5);
			// The URL is host and database name joined as they are, so a host ending in '/'
			// followed by a name gives a complete JDBC URL.
			connection = DriverManager.getConnection(host + databaseName, user, password);

			return true;
		}
		else
		{
			throw new SQLException("Database Credentials missings");
		}
	}


	/**
	 * Each call creates a new Statement on the open connection, and the returned ResultSet reads
	 * through that statement.
	 */
	public final ResultSet executeQuery(String sql) throws SQLException
	{
		// create a database statement
		Statement statement = connection.createStatement();

		// execute a database query returns the results
		return statement.executeQuery(sql);
	}
}
