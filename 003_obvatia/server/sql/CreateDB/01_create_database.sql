-- Creates the database of the application server: the tables, sequences and seed rows that
-- the server's start, its caches, its settings and its logins read and write.

-- Application server start, caches, settings, login, licence counts (obvatia.bl.applicationaccess.ApplicationAccessMgr
-- and the persistence classes PDSystemSetting, PDLanguage, PDAutomaticFlag).

-- languages; the server's language cache (PDLanguage)
CREATE TABLE LANGUAGE (
  language_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(10) NOT NULL UNIQUE,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- plants; code as the licence names it, time zone and its hours ahead of the server, report image
CREATE TABLE PLANT (
  plant_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL,
  timezone VARCHAR2(64),
  timezonehrsdiff NUMBER,
  image BLOB,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE BUSINESSUNIT (
  businessunit_id NUMBER NOT NULL PRIMARY KEY,
  plant_id NUMBER NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- workstations (code = station number); the description keeps the computer's name
CREATE TABLE WORKSTATION (
  workstation_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(30) NOT NULL UNIQUE,
  description VARCHAR2(100),
  businessunit_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE SEQUENCE WORKSTATION_SEQ START WITH 100;

-- system users; name is the login name (upper case), password as the user types it
CREATE TABLE SYSTEMUSER (
  systemuser_id NUMBER NOT NULL PRIMARY KEY,
  name VARCHAR2(30) NOT NULL UNIQUE,
  fullname VARCHAR2(100),
  password VARCHAR2(100),
  active CHAR(1) DEFAULT 'Y' NOT NULL,
  sysadmin CHAR(1) DEFAULT 'N' NOT NULL,
  singletask CHAR(1) DEFAULT 'N' NOT NULL,
  language_id NUMBER,
  domainuser VARCHAR2(100),
  weightoverride NUMBER DEFAULT 0,
  loggedin CHAR(1) DEFAULT 'N',
  lastlogintimestamp TIMESTAMP,
  lastloginworkstation_id NUMBER,
  incorrectlogins NUMBER DEFAULT 0,
  lastincorrectlogin TIMESTAMP,
  changepasswordnextlogin CHAR(1) DEFAULT 'N',
  passwordchangetimestamp TIMESTAMP,
  updatedbysystemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- preferences that the web clients keep per system user (CURRENT_WORKSTATION, CURRENT_BU ...)
CREATE TABLE SYSTEMUSERPREFERENCE (
  systemuserpreference_id NUMBER NOT NULL PRIMARY KEY,
  systemuser_id NUMBER NOT NULL,
  name VARCHAR2(50) NOT NULL,
  preferencevalue VARCHAR2(400),
  timestamp TIMESTAMP
);

-- system settings per plant; type B(oolean Y/N), C(har), I(nteger), F(loat), S(tring)
CREATE TABLE SYSTEMSETTING (
  systemsetting_id NUMBER NOT NULL PRIMARY KEY,
  plant_id NUMBER NOT NULL,
  name VARCHAR2(50) NOT NULL,
  settingvalue VARCHAR2(400),
  type CHAR(1) DEFAULT 'S' NOT NULL,
  maxvalue NUMBER DEFAULT 0,
  usedasdefault CHAR(1) DEFAULT 'Y' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  UNIQUE (plant_id, name)
);

-- the settings of the database (one row): company, languages, reference year/week, locale, time zone,
-- environment, tablespaces, product version, message at login, logging
CREATE TABLE DATABASESETTINGS (
  databasesettings_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(10),
  serverlancode VARCHAR2(10),
  menulancode VARCHAR2(10),
  referenceyear NUMBER DEFAULT 0,
  referenceweek NUMBER DEFAULT 0,
  abshomepage VARCHAR2(200),
  overalluniquegarmentid CHAR(1) DEFAULT 'N',
  locale VARCHAR2(20),
  timezone VARCHAR2(64),
  environmentname VARCHAR2(50),
  tablespacename VARCHAR2(30),
  datatblspacename VARCHAR2(30),
  environmentstage VARCHAR2(30),
  scanslogging CHAR(1) DEFAULT 'N',
  version VARCHAR2(30),
  versionhash VARCHAR2(64),
  messageatlogin VARCHAR2(2000),
  loginfo CHAR(1) DEFAULT 'N',
  logmessaging CHAR(1) DEFAULT 'N',
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE STATUS (
  status_id NUMBER NOT NULL PRIMARY KEY,
  statustype VARCHAR2(10) NOT NULL,
  code VARCHAR2(10) NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  UNIQUE (statustype, code)
);

CREATE TABLE STAY (
  stay_id NUMBER NOT NULL PRIMARY KEY,
  staytype NUMBER NOT NULL,
  staynr NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  UNIQUE (staytype, staynr)
);

CREATE TABLE FLAG (
  flag_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- automatic flags: the general ones (plant_id null) have their type (1-38) as ID; a plant's own flag for an
-- event has a row with its plant_id
CREATE TABLE AUTOMATICFLAG (
  automaticflag_id NUMBER NOT NULL PRIMARY KEY,
  flagtype NUMBER,
  event VARCHAR2(100),
  flag_id NUMBER,
  plant_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE MODIFICATIONGROUP (
  modificationgroup_id NUMBER NOT NULL PRIMARY KEY,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- report parameters; those kept for a user are cleaned up daily
CREATE TABLE REPORTPARAM (
  reportparam_id NUMBER NOT NULL PRIMARY KEY,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- what the predefined reports print in their heading, per plant; rewritten at every server start
CREATE TABLE PREDEFINEDREPORTFIXEDINFO (
  plant_id NUMBER NOT NULL PRIMARY KEY,
  plantcode VARCHAR2(20),
  companycode VARCHAR2(10),
  environmentname VARCHAR2(50),
  timestamp TIMESTAMP
);

-- licence counts recorded by each application server (records only; the checks ask ServerMgr)
CREATE TABLE LICENSEUSERS (
  licenseusers_id NUMBER NOT NULL PRIMARY KEY,
  servername VARCHAR2(100) NOT NULL,
  serverport NUMBER NOT NULL,
  singletasklicenses NUMBER DEFAULT 0,
  fulltasklicenses NUMBER DEFAULT 0,
  singleusers NUMBER DEFAULT 0,
  fullusers NUMBER DEFAULT 0,
  peaksingleusers NUMBER DEFAULT 0,
  peakfullusers NUMBER DEFAULT 0,
  timestamp TIMESTAMP,
  UNIQUE (servername, serverport)
);

CREATE SEQUENCE LICENSEUSERS_SEQ;

CREATE TABLE PEAKUSERSTOTALS (
  peakuserstotals_id NUMBER NOT NULL PRIMARY KEY,
  peakdate DATE NOT NULL,
  peaksingleusers NUMBER,
  peakfullusers NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE SEQUENCE PEAKUSERSTOTALS_SEQ;

-- what the licences held by the server hold (records only; the checks ask ServerMgr)
CREATE TABLE LICENSE (
  license_id NUMBER NOT NULL PRIMARY KEY,
  customercode VARCHAR2(20) NOT NULL UNIQUE,
  languagecode VARCHAR2(10),
  maxconnectionsfull NUMBER,
  maxactiveconnections NUMBER,
  cumulative CHAR(1),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE SEQUENCE LICENSE_SEQ;

CREATE TABLE LICENSEMODULE (
  licensemodule_id NUMBER NOT NULL PRIMARY KEY,
  license_id NUMBER NOT NULL,
  plant_id NUMBER NOT NULL,
  modulecode VARCHAR2(50) NOT NULL,
  validuntil DATE,
  modulevalue VARCHAR2(200)
);

CREATE SEQUENCE LICENSEMODULE_SEQ;

-- batch jobs; useatworkstation is the code of the workstation that holds one
CREATE TABLE BATCHJOB (
  batchjob_id NUMBER NOT NULL PRIMARY KEY,
  useatworkstation VARCHAR2(30),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- contacts; status 1 new, 2 follow-up needed, 3 in progress, other closed
CREATE TABLE CONTACT (
  contact_id NUMBER NOT NULL PRIMARY KEY,
  status NUMBER NOT NULL,
  createdbysystemuser_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- My Uniform Assistant: settings per customer, wearer profiles, images
CREATE TABLE MUASETTINGS (
  muasettings_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  name VARCHAR2(50) NOT NULL,
  settingvalue VARCHAR2(400),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE MUAWEARERPROFILE (
  muawearerprofile_id NUMBER NOT NULL PRIMARY KEY,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE PLANTIMAGE (
  plantimage_id NUMBER NOT NULL PRIMARY KEY,
  image BLOB,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE PRODUCTIMAGE (
  productimage_id NUMBER NOT NULL PRIMARY KEY,
  image BLOB,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE CUSTOMERIMAGE (
  customerimage_id NUMBER NOT NULL PRIMARY KEY,
  image BLOB,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE SOUNDCONFIGURATION (
  soundconfiguration_id NUMBER NOT NULL PRIMARY KEY,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE LDAPSETTINGS (
  ldapsettings_id NUMBER NOT NULL PRIMARY KEY,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE SECURITYCERTIFICATE (
  securitycertificate_id NUMBER NOT NULL PRIMARY KEY,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- seed rows: what a new database needs for the server to start and a first login
INSERT INTO LANGUAGE (language_id, code) VALUES (1, 'EN');

INSERT INTO PLANT (plant_id, code) VALUES (1, '01');

INSERT INTO BUSINESSUNIT (businessunit_id, plant_id, description) VALUES (1, 1, 'Business unit 01');

INSERT INTO WORKSTATION (workstation_id, code, description, businessunit_id) VALUES (1, 'WS1', 'Workstation 1', 1);

INSERT INTO SYSTEMUSER (systemuser_id, name, fullname, password, active, sysadmin, singletask, language_id)
  VALUES (1, 'ADMIN', 'Administrator', 'admin', 'Y', 'Y', 'N', 1);

INSERT INTO DATABASESETTINGS (databasesettings_id, code, serverlancode, menulancode, referenceyear, referenceweek, abshomepage,
  overalluniquegarmentid, locale, timezone, environmentname, environmentstage, scanslogging, version, loginfo, logmessaging)
  VALUES (1, 'OBV', 'EN', 'EN', 0, 0, 'www.vendor-homepage.example', 'N', 'en_US', 'UTC', 'DEV', 'DEV', 'N', '1.0.0', 'N', 'N');

INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (1, 1, 'SETTLEMENTACTIVE', 'N', 'B', 'Y');

INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (2, 1, 'TAXDEFINITION', 'EU', 'S', 'Y');

-- Application servers, their clusters, the report server clusters and the scheduled plant processes
-- (load balancing / process scheduling of the application server).

CREATE TABLE APPSERVERCLUSTER (
  APPSERVERCLUSTER_ID NUMBER NOT NULL,
  SYSTEMUSER_ID NUMBER,
  TIMESTAMP TIMESTAMP,
  CONSTRAINT PK_APPSERVERCLUSTER PRIMARY KEY (APPSERVERCLUSTER_ID)
);
CREATE SEQUENCE APPSERVERCLUSTER_SEQ START WITH 1 INCREMENT BY 1;

CREATE TABLE APPLICATIONSERVER (
  APPLICATIONSERVER_ID NUMBER NOT NULL,
  SERVERNAME VARCHAR2(100) NOT NULL,
  SERVERPORT NUMBER NOT NULL,
  SERVERKEY VARCHAR2(1000),
  APPSERVERCLUSTER_ID NUMBER,
  ISMASTER CHAR(1) DEFAULT 'N' NOT NULL,
  HEARTBEAT TIMESTAMP,
  SHUTDOWNTIME TIMESTAMP,
  REFRESHPROCESSES CHAR(1) DEFAULT 'N' NOT NULL,
  REFRESHSERVERINFO CHAR(1) DEFAULT 'N' NOT NULL,
  SYSTEMUSER_ID NUMBER,
  TIMESTAMP TIMESTAMP,
  CONSTRAINT PK_APPLICATIONSERVER PRIMARY KEY (APPLICATIONSERVER_ID),
  CONSTRAINT FK_APPLICATIONSERVER_CLUSTER FOREIGN KEY (APPSERVERCLUSTER_ID) REFERENCES APPSERVERCLUSTER (APPSERVERCLUSTER_ID)
);
CREATE SEQUENCE APPLICATIONSERVER_SEQ START WITH 1 INCREMENT BY 1;

CREATE TABLE REPORTSERVERCLUSTER (
  REPORTSERVERCLUSTER_ID NUMBER NOT NULL,
  SYSTEMUSER_ID NUMBER,
  TIMESTAMP TIMESTAMP,
  CONSTRAINT PK_REPORTSERVERCLUSTER PRIMARY KEY (REPORTSERVERCLUSTER_ID)
);
CREATE SEQUENCE REPORTSERVERCLUSTER_SEQ START WITH 1 INCREMENT BY 1;

CREATE TABLE PROCESS (
  PROCESS_ID NUMBER NOT NULL,
  DESCRIPTION VARCHAR2(200),
  SYSTEMUSER_ID NUMBER,
  TIMESTAMP TIMESTAMP,
  CONSTRAINT PK_PROCESS PRIMARY KEY (PROCESS_ID)
);
CREATE SEQUENCE PROCESS_SEQ START WITH 1 INCREMENT BY 1;

-- STATUS: 0 waiting, 1 in progress, 2 run successfully, 3 main process failed, 4 pre-script failed,
-- 5 post-script failed, 6 processed with errors, 99 missed execution.
-- FREQUENCY: 1 every 5 minutes, 2 every 15 minutes, 3 every 30 minutes, 10 hourly, 20 daily, 30 weekly.
CREATE TABLE PLANTPROCESS (
  PLANTPROCESS_ID NUMBER NOT NULL,
  PROCESS_ID NUMBER NOT NULL,
  FREQUENCY NUMBER NOT NULL,
  STARTTIME TIMESTAMP,
  SCHEDULEDDATETIME TIMESTAMP NOT NULL,
  STATUS NUMBER DEFAULT 0 NOT NULL,
  ACTIVE CHAR(1) DEFAULT 'Y' NOT NULL,
  APPLICATIONSERVER_ID NUMBER,
  APPSERVERCLUSTER_ID NUMBER,
  LASTRUN TIMESTAMP,
  HEARTBEAT TIMESTAMP,
  SYSTEMUSER_ID NUMBER,
  TIMESTAMP TIMESTAMP,
  CONSTRAINT PK_PLANTPROCESS PRIMARY KEY (PLANTPROCESS_ID),
  CONSTRAINT FK_PLANTPROCESS_PROCESS FOREIGN KEY (PROCESS_ID) REFERENCES PROCESS (PROCESS_ID),
  CONSTRAINT FK_PLANTPROCESS_APPSERVER FOREIGN KEY (APPLICATIONSERVER_ID) REFERENCES APPLICATIONSERVER (APPLICATIONSERVER_ID),
  CONSTRAINT FK_PLANTPROCESS_CLUSTER FOREIGN KEY (APPSERVERCLUSTER_ID) REFERENCES APPSERVERCLUSTER (APPSERVERCLUSTER_ID)
);
CREATE SEQUENCE PLANTPROCESS_SEQ START WITH 1 INCREMENT BY 1;

-- the default record of a table, as the forms propose it
CREATE TABLE DEFAULTVALUE (
  tablename VARCHAR2(30) NOT NULL PRIMARY KEY,
  default_id NUMBER NOT NULL
);

-- issue 5: ids of new system users
CREATE SEQUENCE SYSTEMUSER_SEQ START WITH 100;
