-- INB database of the 046 JDBC stores (org.melravan.api.*AccessDB): ownership rows (owner, group,
-- 9-character rwx rights, creation time) keyed by the id of the matching MOBY row, plus keywords,
-- service parameters and mirrors. Load it into an empty database: mariadb <inb-db> < inb.sql

CREATE TABLE Authority (
	id INT NOT NULL PRIMARY KEY,
	creation_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Mirrors (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	service INT,
	owner INT,
	grp INT,
	rights CHAR(9),
	activate INT,
	url VARCHAR(255),
	authority INT,
	creation_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Namespaces (
	id INT NOT NULL PRIMARY KEY,
	owner INT,
	creation_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE ObjectType (
	id INT NOT NULL PRIMARY KEY,
	owner INT,
	grp INT,
	rights CHAR(9),
	creation_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE object_term2term (
	id INT NOT NULL PRIMARY KEY,
	description TEXT
);

CREATE TABLE ServiceType (
	id INT NOT NULL PRIMARY KEY,
	owner INT,
	creation_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Services (
	id INT NOT NULL PRIMARY KEY,
	owner INT,
	grp INT,
	rights CHAR(9),
	async BOOLEAN,
	help VARCHAR(255),
	creation_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Keywords (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	owner INT,
	keyword VARCHAR(255),
	description TEXT
);

CREATE TABLE Keyword_Service (
	keyword INT NOT NULL,
	service INT NOT NULL,
	PRIMARY KEY (keyword, service)
);

-- mobyparam_id is the id of the row in simple_input, simple_output, collection_input,
-- collection_output or secondary_input of the MOBY database; type and is_input tell which.
CREATE TABLE Params (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	mobyparam_id INT,
	type VARCHAR(16),
	is_input BOOLEAN,
	description TEXT,
	obj_example INT,
	value_example VARCHAR(255)
);
