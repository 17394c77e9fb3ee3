-- Schema of database airprobedb, used both as the sensor cloud DB (db.example) and as the update
-- DB (db.update.example).

-- Cloud DB: SensorInfoDao reads the columns by position (id, profile, short, long description).
CREATE TABLE IF NOT EXISTS sensor_info (
	enocean_id BIGINT PRIMARY KEY,
	profile TEXT,
	short_description TEXT,
	description TEXT
);

-- Update DB: read by the Update.query* properties of UpdateChecker.
-- One row: the latest final and beta version numbers and the download URL of each.
CREATE TABLE IF NOT EXISTS update_versions (
	final_version BIGINT NOT NULL,
	beta_version BIGINT NOT NULL,
	final_path TEXT,
	beta_path TEXT
);

-- Change log lines; rows newer than the installed version are shown, beta rows only with beta access.
CREATE TABLE IF NOT EXISTS update_changelog (
	version BIGINT NOT NULL,
	beta BOOLEAN NOT NULL DEFAULT false,
	custom_text TEXT
);

-- Sticks with beta access, by the chip ID the stick reports.
CREATE TABLE IF NOT EXISTS beta_radios (
	chip_id BIGINT PRIMARY KEY
);
