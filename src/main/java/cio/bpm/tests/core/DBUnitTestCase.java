package cio.bpm.tests.core;

import org.dbunit.DBTestCase;

/**
 * Base for tests that seed a database with DBUnit before each test and clean it after. The
 * connection comes from the dbunit.driverClass, dbunit.connectionUrl, dbunit.username and
 * dbunit.password system properties; subclasses give the data set through getDataSet().
 */
public abstract class DBUnitTestCase extends DBTestCase
{
}
