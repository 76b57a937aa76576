-- MOBY database of the 046 JDBC stores (org.melravan.api.*AccessDB): the descriptive rows of
-- authorities, namespaces, object types, service types and service instances with their
-- parameters. Their auto-increment keys are the ids of the matching INB rows.
-- Load it into an empty database: mariadb <moby-db> < moby.sql

CREATE TABLE authority (
	authority_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	authority_common_name VARCHAR(255),
	authority_uri VARCHAR(255),
	contact_email VARCHAR(255)
);

CREATE TABLE namespace (
	namespace_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	namespace_lsid VARCHAR(255),
	namespace_type VARCHAR(255),
	description TEXT,
	authority VARCHAR(255),
	contact_email VARCHAR(255),
	object VARCHAR(255),
	generic_url VARCHAR(255),
	synonym VARCHAR(255),
	url_syntax VARCHAR(255),
	url_example VARCHAR(255),
	shorthand_name VARCHAR(255),
	example_id VARCHAR(255),
	note TEXT
);

CREATE TABLE namespace_term2term (
	assertion_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	relationship_type VARCHAR(255),
	namespace1_id INT,
	namespace2_id INT
);

CREATE TABLE object (
	object_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	object_type VARCHAR(255),
	object_lsid VARCHAR(255),
	description TEXT,
	authority VARCHAR(255),
	contact_email VARCHAR(255)
);

CREATE TABLE object_term2term (
	assertion_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	relationship_type VARCHAR(255),
	object1_id INT,
	object2_id INT,
	object2_articlename VARCHAR(255)
);

CREATE TABLE service (
	service_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	service_type VARCHAR(255),
	service_lsid VARCHAR(255),
	description TEXT,
	authority VARCHAR(255),
	contact_email VARCHAR(255)
);

CREATE TABLE service_term2term (
	assertion_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	relationship_type VARCHAR(255),
	service1_id INT,
	service2_id INT
);

CREATE TABLE service_instance (
	service_instance_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	category VARCHAR(255),
	servicename VARCHAR(255),
	service_type_uri VARCHAR(255),
	authority_id INT,
	url VARCHAR(255),
	contact_email VARCHAR(255),
	authoritative INT,
	description TEXT,
	signatureURL VARCHAR(255),
	lsid VARCHAR(255)
);

-- namespace_type_uris holds the namespace URIs of a parameter as one comma-separated text.
-- A simple input or output with a collection id is a member of that collection.
CREATE TABLE simple_input (
	simple_input_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	object_type_uri VARCHAR(255),
	namespace_type_uris TEXT,
	article_name VARCHAR(255),
	service_instance_id INT,
	collection_input_id INT
);

CREATE TABLE simple_output (
	simple_output_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	object_type_uri VARCHAR(255),
	namespace_type_uris TEXT,
	article_name VARCHAR(255),
	service_instance_id INT,
	collection_output_id INT
);

CREATE TABLE collection_input (
	collection_input_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	article_name VARCHAR(255),
	service_instance_id INT
);

CREATE TABLE collection_output (
	collection_output_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	article_name VARCHAR(255),
	service_instance_id INT
);

-- enum_value holds the allowed values as one comma-separated text.
CREATE TABLE secondary_input (
	secondary_input_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	default_value VARCHAR(255),
	maximum_value VARCHAR(255),
	minimum_value VARCHAR(255),
	enum_value TEXT,
	datatype VARCHAR(255),
	article_name VARCHAR(255),
	service_instance_id INT,
	description TEXT
);
