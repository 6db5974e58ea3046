package cio.bpm.tests.core;

import org.dbunit.DBTestCase;

/**
 * Base for tests that seed a database with DBUnit: before each test, the tables of getDataSet()
 * are cleaned and seeded with its rows; nothing is done after the test. The connection comes from
 * the dbunit.driverClass, dbunit.connectionUrl, dbunit.username and dbunit.password system
 * properties; subclasses give the data set through getDataSet().
 */
public abstract class DBUnitTestCase extends DBTestCase
{
}
