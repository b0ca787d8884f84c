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
  VALUES (1, 'OBV', 'EN', 'EN', 0, 0, 'www.vendor-homepage.example', 'N', 'en_US', 'UTC', 'DEV', 'DEV', 'N', '1.00.00', 'N', 'N');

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

-- issue 6: the database tool. SQLSCRIPT records each update script run on the database, by its file
-- name (the key that the scripts' command file relies on when it runs a script again), 'Y' once it ran
-- to its end. MY_SPERRORLOG is the error log that the scripts' runner (sqlplus: set errorlogging on)
-- writes each failed statement of a script to. DATE_YEARWEEKDAY is the calendar filled after each
-- update: each day's year, ISO week and ISO weekday (Monday 1).
CREATE TABLE SQLSCRIPT (
  scriptname VARCHAR2(200) NOT NULL PRIMARY KEY,
  issuccessful CHAR(1) DEFAULT 'N' NOT NULL,
  createddate DATE,
  modifieddate DATE
);

CREATE TABLE MY_SPERRORLOG (
  username VARCHAR2(256),
  timestamp TIMESTAMP,
  script VARCHAR2(1000),
  message VARCHAR2(4000),
  statement CLOB
);

CREATE TABLE DATE_YEARWEEKDAY (
  calendardate DATE NOT NULL PRIMARY KEY,
  calendaryear NUMBER NOT NULL,
  calendarweek NUMBER NOT NULL,
  weekday NUMBER NOT NULL
);

-- The update runs only on a database that holds the package of its pack script (PACK_SCRIPT). H2 has
-- no PL/SQL packages, and a database made from this script counts that script as run.
INSERT INTO SQLSCRIPT (scriptname, issuccessful, createddate) VALUES ('PACK_SCRIPT.sql', 'Y', SYSDATE);

-- issue 8: application access screens: system users, user groups, e-mail settings, label printers,
-- the workstations' form-print configuration, the licence's modules, the customers' My Uniform
-- Assistant settings, the contact monitor and the customers' contact persons.

ALTER TABLE LANGUAGE ADD (description VARCHAR2(100));
UPDATE LANGUAGE SET description = 'English' WHERE code = 'EN';

ALTER TABLE PLANT ADD (name VARCHAR2(100));
UPDATE PLANT SET name = 'Plant 01' WHERE code = '01';

-- user groups; customeraccessprofile 0 full access, 1 limited access to the customers
CREATE TABLE USERGROUP (
  usergroup_id NUMBER NOT NULL PRIMARY KEY,
  groupname VARCHAR2(30) NOT NULL UNIQUE,
  description VARCHAR2(100),
  singletask CHAR(1) DEFAULT 'N' NOT NULL,
  active CHAR(1) DEFAULT 'Y' NOT NULL,
  contactmanageractive CHAR(1) DEFAULT 'N' NOT NULL,
  enableleasebuyback CHAR(1) DEFAULT 'N' NOT NULL,
  invoicedtilldate CHAR(1) DEFAULT 'N' NOT NULL,
  authrightscontract CHAR(1) DEFAULT 'N' NOT NULL,
  authrightspricelist CHAR(1) DEFAULT 'N' NOT NULL,
  allowchngcustpaymentterm CHAR(1) DEFAULT 'N' NOT NULL,
  allowcontactmgrreview CHAR(1) DEFAULT 'N' NOT NULL,
  allowcontactmgrclose CHAR(1) DEFAULT 'N' NOT NULL,
  customeraccessprofile NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE USERGROUP_SEQ START WITH 100;
INSERT INTO USERGROUP (usergroup_id, groupname, description, contactmanageractive, allowcontactmgrreview, allowcontactmgrclose)
  VALUES (1, 'ADMIN', 'Administrators', 'Y', 'Y', 'Y');

-- employees, to whom system users can be linked
CREATE TABLE EMPLOYEE (
  employee_id NUMBER NOT NULL PRIMARY KEY,
  employeenumber NUMBER NOT NULL,
  name VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- the system users' group, rights and login state; priceratification 0 none, 1 enter price, 2 ratify
-- price, 3 both; passwordexpires in days (0: never)
ALTER TABLE SYSTEMUSER ADD (
  usergroup_id NUMBER,
  contactmanagerfullrights CHAR(1) DEFAULT 'N',
  showcontactatlogin CHAR(1) DEFAULT 'N',
  passwordexpires NUMBER DEFAULT 0,
  lastloginapplicationserver_id NUMBER,
  lockedout CHAR(1) DEFAULT 'N',
  employee_id NUMBER,
  creditcardauthorised CHAR(1) DEFAULT 'N',
  maychangedeliverywo CHAR(1) DEFAULT 'N',
  maychangedeliverysn CHAR(1) DEFAULT 'N',
  maychangestockroomforwo CHAR(1) DEFAULT 'N',
  maychangestockroomformo CHAR(1) DEFAULT 'N',
  maychangepriorityforwo CHAR(1) DEFAULT 'N',
  mayundostockreception CHAR(1) DEFAULT 'N',
  priceratification NUMBER DEFAULT 0,
  overridepreqotherusers NUMBER DEFAULT 0
);
UPDATE SYSTEMUSER SET usergroup_id = 1 WHERE systemuser_id = 1;

-- e-mail settings, one per document type (EmailSettingTableModel.getDocumentTypes); delay in minutes
CREATE TABLE EMAILSETTING (
  emailsetting_id NUMBER NOT NULL PRIMARY KEY,
  documenttype NUMBER NOT NULL UNIQUE,
  fromaccount VARCHAR2(200),
  subject VARCHAR2(200),
  tocc VARCHAR2(400),
  tobcc VARCHAR2(400),
  delay NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE EMAILSETTING_SEQ;

-- label printers per plant; generateprintfile 0 by the server, 1 by the client, 2 by the web portal
CREATE TABLE LABELPRINTENGINE (
  labelprintengine_id NUMBER NOT NULL PRIMARY KEY,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
INSERT INTO LABELPRINTENGINE (labelprintengine_id, description) VALUES (1, 'ZPL (Zebra)');
INSERT INTO LABELPRINTENGINE (labelprintengine_id, description) VALUES (2, 'IPL (Intermec)');

CREATE TABLE LABELPRINTER (
  labelprinter_id NUMBER NOT NULL PRIMARY KEY,
  plant_id NUMBER NOT NULL,
  code VARCHAR2(20) NOT NULL,
  description VARCHAR2(100),
  labelprintengine_id NUMBER,
  generateprintfile NUMBER DEFAULT 0 NOT NULL,
  printdirectory VARCHAR2(400),
  defaultlabelprinter CHAR(1) DEFAULT 'N' NOT NULL,
  active CHAR(1) DEFAULT 'Y' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  UNIQUE (plant_id, code)
);
CREATE SEQUENCE LABELPRINTER_SEQ;

-- the client's screens, their descriptions in the languages (2 NL, 3 DE, 4 FR, 5 DA, 6 ES), the
-- predefined reports each screen prints, the report server's printers and, per workstation, how
-- each report is printed
CREATE TABLE DIALOGS (
  dialogs_id NUMBER NOT NULL PRIMARY KEY,
  description VARCHAR2(100),
  description2 VARCHAR2(100),
  description3 VARCHAR2(100),
  description4 VARCHAR2(100),
  description5 VARCHAR2(100),
  description6 VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
INSERT INTO DIALOGS (dialogs_id, description, description2, description3, description4, description5, description6)
  VALUES (1, 'Invoices', 'Facturen', 'Rechnungen', 'Factures', 'Fakturaer', 'Facturas');
INSERT INTO DIALOGS (dialogs_id, description, description2, description3, description4, description5, description6)
  VALUES (2, 'Route status control', 'Routestatus', 'Tourenstatus', 'Statut des tournees', 'Rutestatus', 'Estado de rutas');

CREATE TABLE PREDEFINEDREPORTSETTINGS (
  predefinedreportsettings_id NUMBER NOT NULL PRIMARY KEY,
  dialogs_id NUMBER NOT NULL,
  endescription VARCHAR2(100),
  nldescription VARCHAR2(100),
  gedescription VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
INSERT INTO PREDEFINEDREPORTSETTINGS (predefinedreportsettings_id, dialogs_id, endescription, nldescription, gedescription)
  VALUES (1, 1, 'Invoice', 'Factuur', 'Rechnung');
INSERT INTO PREDEFINEDREPORTSETTINGS (predefinedreportsettings_id, dialogs_id, endescription, nldescription, gedescription)
  VALUES (2, 2, 'Packing note', 'Paklijst', 'Packliste');
INSERT INTO PREDEFINEDREPORTSETTINGS (predefinedreportsettings_id, dialogs_id, endescription, nldescription, gedescription)
  VALUES (3, 2, 'Delivery note', 'Afleverbon', 'Lieferschein');

CREATE TABLE PRINTER (
  printer_id NUMBER NOT NULL PRIMARY KEY,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
INSERT INTO PRINTER (printer_id, description) VALUES (1, 'Report server printer');

-- printer_id is a printer of the report server, localprintername one of the workstation's own
CREATE TABLE FORMPRINTCONFIGURATION (
  formprintconfiguration_id NUMBER NOT NULL PRIMARY KEY,
  workstation_id NUMBER NOT NULL,
  predefinedreportsettings_id NUMBER NOT NULL,
  preview CHAR(1) DEFAULT 'N' NOT NULL,
  printer_id NUMBER,
  localprintername VARCHAR2(200),
  numberofcopies NUMBER DEFAULT 1 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  UNIQUE (workstation_id, predefinedreportsettings_id)
);
CREATE SEQUENCE FORMPRINTCONFIGURATION_SEQ;

-- the modules a licence can hold; optiontype 1 standard, 2 optional, 3 interface, 4 tailored
CREATE TABLE MODULE (
  module_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(50) NOT NULL UNIQUE,
  optiontype NUMBER DEFAULT 1 NOT NULL,
  endescription VARCHAR2(200),
  nldescription VARCHAR2(200),
  dedescription VARCHAR2(200),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
INSERT INTO MODULE (module_id, code, optiontype, endescription) VALUES (1, 'INVOICELINETAX', 1, 'Tax per invoice line');
INSERT INTO MODULE (module_id, code, optiontype, endescription) VALUES (2, 'CONTACTMANAGER', 2, 'Contact manager');
INSERT INTO MODULE (module_id, code, optiontype, endescription) VALUES (3, 'MASTERACCOUNTMANAGEMENT', 2, 'Master account management');
INSERT INTO MODULE (module_id, code, optiontype, endescription) VALUES (4, 'CREDITCARDINTERFACE', 3, 'Credit card interface');
INSERT INTO MODULE (module_id, code, optiontype, endescription) VALUES (5, 'CENTRALSTOCK', 2, 'Central stock');
INSERT INTO MODULE (module_id, code, optiontype, endescription) VALUES (6, 'CONTAINERSHIPPINGSCAN', 2, 'Container shipping scan');
INSERT INTO MODULE (module_id, code, optiontype, endescription) VALUES (7, 'PRICERATIFICATION', 2, 'Price ratification');
INSERT INTO MODULE (module_id, code, optiontype, endescription) VALUES (8, 'ADVANCEDPURCHASING', 2, 'Advanced purchasing');
INSERT INTO MODULE (module_id, code, optiontype, endescription) VALUES (9, 'LDAP', 3, 'LDAP login');
INSERT INTO MODULE (module_id, code, optiontype, endescription) VALUES (10, 'PWBINTERNET', 2, 'Web portal label printing');
INSERT INTO MODULE (module_id, code, optiontype, endescription) VALUES (11, 'MYUNIFORMASSISTANT', 2, 'My Uniform Assistant');
INSERT INTO MODULE (module_id, code, optiontype, endescription) VALUES (12, 'INVOICEJOBS', 2, 'Invoice jobs');

-- customers, their contact persons (numbered per customer) and the contacts with them; status 1 new,
-- 2 follow-up needed, 3 in progress, 4 closed; priority 1 low, 2 medium, 3 high
CREATE TABLE CUSTOMER (
  customer_id NUMBER NOT NULL PRIMARY KEY,
  customernumber NUMBER NOT NULL UNIQUE,
  name VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE CUSTOMER_SEQ;

CREATE SEQUENCE MUASETTINGS_SEQ;

CREATE TABLE CONTACTPERSON (
  contactperson_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  contactpersonnumber NUMBER NOT NULL,
  name VARCHAR2(100),
  function VARCHAR2(100),
  phone VARCHAR2(50),
  email VARCHAR2(200),
  survey CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  UNIQUE (customer_id, contactpersonnumber)
);
CREATE SEQUENCE CONTACTPERSON_SEQ;

ALTER TABLE CONTACT ADD (
  callnumber NUMBER,
  priority NUMBER DEFAULT 2,
  customer_id NUMBER,
  contactperson_id NUMBER,
  contactpersonname VARCHAR2(100),
  contactnotes VARCHAR2(2000),
  newdate TIMESTAMP,
  followupbysystemuser_id NUMBER,
  followupdate TIMESTAMP,
  inprogressbysystemuser_id NUMBER,
  inprogressdate TIMESTAMP,
  closedbysystemuser_id NUMBER,
  closedate TIMESTAMP
);
CREATE SEQUENCE CONTACT_SEQ;

-- with CONTACTSTATUSES 1 a contact's review (follow-up, in progress) and its closing need the rights
-- of the user's group
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (800, 1, 'CONTACTSTATUSES', '1', 'I', 'Y');

-- issue 7: scheduled processes: what a process logs to (PROCESS.LOGFILENAME), a plant process's plant
-- and database scripts, the log jobs of the runs, and the tables of the processes of the first commit
-- (database scripts, route status control fill, scan clean-up, lost-item flags clean-up).
ALTER TABLE PROCESS ADD LOGFILENAME VARCHAR2(100);

-- SCRIPT: SQL statements, each ended by a semicolon at the end of a line
CREATE TABLE DATABASESCRIPT (
  DATABASESCRIPT_ID NUMBER NOT NULL,
  CODE VARCHAR2(20) NOT NULL,
  DESCRIPTION VARCHAR2(100),
  SCRIPT CLOB,
  SYSTEMUSER_ID NUMBER,
  TIMESTAMP TIMESTAMP,
  CONSTRAINT PK_DATABASESCRIPT PRIMARY KEY (DATABASESCRIPT_ID)
);
CREATE SEQUENCE DATABASESCRIPT_SEQ START WITH 1 INCREMENT BY 1;

-- PREDATABASESCRIPT_ID runs before the process, DATABASESCRIPT_ID as the database-script process,
-- POSTDATABASESCRIPT_ID after it
ALTER TABLE PLANTPROCESS ADD PLANT_ID NUMBER;
ALTER TABLE PLANTPROCESS ADD PREDATABASESCRIPT_ID NUMBER;
ALTER TABLE PLANTPROCESS ADD DATABASESCRIPT_ID NUMBER;
ALTER TABLE PLANTPROCESS ADD POSTDATABASESCRIPT_ID NUMBER;
ALTER TABLE PLANTPROCESS ADD CONSTRAINT FK_PLANTPROCESS_PLANT FOREIGN KEY (PLANT_ID) REFERENCES PLANT (PLANT_ID);
ALTER TABLE PLANTPROCESS ADD CONSTRAINT FK_PLANTPROCESS_PRESCRIPT FOREIGN KEY (PREDATABASESCRIPT_ID) REFERENCES DATABASESCRIPT (DATABASESCRIPT_ID);
ALTER TABLE PLANTPROCESS ADD CONSTRAINT FK_PLANTPROCESS_SCRIPT FOREIGN KEY (DATABASESCRIPT_ID) REFERENCES DATABASESCRIPT (DATABASESCRIPT_ID);
ALTER TABLE PLANTPROCESS ADD CONSTRAINT FK_PLANTPROCESS_POSTSCRIPT FOREIGN KEY (POSTDATABASESCRIPT_ID) REFERENCES DATABASESCRIPT (DATABASESCRIPT_ID);

-- the log of a run in the database (plant setting PROCESSLOGDESTINATION 0 or 2) and its lines;
-- PRIORITY 1 information, 2 warning, 3 error, 5 debug; a line's TIMESTAMP is when it was logged
CREATE TABLE ABSLOGPROCESSJOB (
  ABSLOGPROCESSJOB_ID NUMBER NOT NULL,
  DIALOGCODE VARCHAR2(50),
  PLANT_ID NUMBER,
  PLANTPROCESS_ID NUMBER,
  WRITEALSOINFILE CHAR(1) DEFAULT 'N' NOT NULL,
  SYSTEMUSER_ID NUMBER,
  TIMESTAMP TIMESTAMP,
  CONSTRAINT PK_ABSLOGPROCESSJOB PRIMARY KEY (ABSLOGPROCESSJOB_ID)
);
CREATE SEQUENCE ABSLOGPROCESSJOB_SEQ START WITH 1 INCREMENT BY 1;

CREATE TABLE ABSLOGPROCESSJOBLINE (
  ABSLOGPROCESSJOBLINE_ID NUMBER NOT NULL,
  ABSLOGPROCESSJOB_ID NUMBER NOT NULL,
  PRIORITY NUMBER,
  MESSAGE VARCHAR2(4000),
  SYSTEMUSER_ID NUMBER,
  TIMESTAMP TIMESTAMP,
  CONSTRAINT PK_ABSLOGPROCESSJOBLINE PRIMARY KEY (ABSLOGPROCESSJOBLINE_ID),
  CONSTRAINT FK_ABSLOGPROCESSJOBLINE_JOB FOREIGN KEY (ABSLOGPROCESSJOB_ID) REFERENCES ABSLOGPROCESSJOB (ABSLOGPROCESSJOB_ID)
);
CREATE SEQUENCE ABSLOGPROCESSJOBLINE_SEQ START WITH 1 INCREMENT BY 1;

-- routes and their route controls (one per route and driving date); DRIVINGDAYS: Y or N per day of
-- the week, Monday first
CREATE TABLE ROUTE (
  ROUTE_ID NUMBER NOT NULL,
  PLANT_ID NUMBER NOT NULL,
  ACTIVE CHAR(1) DEFAULT 'Y' NOT NULL,
  DRIVINGDAYS VARCHAR2(7) DEFAULT 'YYYYYNN' NOT NULL,
  SYSTEMUSER_ID NUMBER,
  TIMESTAMP TIMESTAMP,
  CONSTRAINT PK_ROUTE PRIMARY KEY (ROUTE_ID)
);
CREATE SEQUENCE ROUTE_SEQ START WITH 1 INCREMENT BY 1;

CREATE TABLE ROUTECONTROL (
  ROUTECONTROL_ID NUMBER NOT NULL,
  ROUTE_ID NUMBER NOT NULL,
  PLANT_ID NUMBER NOT NULL,
  DRIVINGDATE DATE NOT NULL,
  SYSTEMUSER_ID NUMBER,
  TIMESTAMP TIMESTAMP,
  CONSTRAINT PK_ROUTECONTROL PRIMARY KEY (ROUTECONTROL_ID),
  CONSTRAINT FK_ROUTECONTROL_ROUTE FOREIGN KEY (ROUTE_ID) REFERENCES ROUTE (ROUTE_ID)
);
CREATE SEQUENCE ROUTECONTROL_SEQ START WITH 1 INCREMENT BY 1;

-- scans: garment scans have transaction types below 510, log sheets 510 to 599 (no unique item)
CREATE TABLE TRANSACTIONTYPE (
  TRANSACTIONTYPE_ID NUMBER NOT NULL,
  DESCRIPTION VARCHAR2(100),
  SYSTEMUSER_ID NUMBER,
  TIMESTAMP TIMESTAMP,
  CONSTRAINT PK_TRANSACTIONTYPE PRIMARY KEY (TRANSACTIONTYPE_ID)
);
CREATE SEQUENCE TRANSACTIONTYPE_SEQ START WITH 1 INCREMENT BY 1;

CREATE TABLE SCAN (
  SCAN_ID NUMBER NOT NULL,
  PLANT_ID NUMBER NOT NULL,
  TRANSACTIONTYPE_ID NUMBER NOT NULL,
  UNIQUEITEM_ID NUMBER,
  SCANDATE TIMESTAMP NOT NULL,
  SYSTEMUSER_ID NUMBER,
  TIMESTAMP TIMESTAMP,
  CONSTRAINT PK_SCAN PRIMARY KEY (SCAN_ID)
);
CREATE SEQUENCE SCAN_SEQ START WITH 1 INCREMENT BY 1;
CREATE INDEX IX_SCAN_PLANT_TYPE ON SCAN (PLANT_ID, TRANSACTIONTYPE_ID);

-- scans of the type older than CLEANSCANSUPTOWEEK weeks are deleted, keeping the latest
-- MINNOSCANSREMAINING of each unique item (of the plant for log sheets)
CREATE TABLE CLEANUPSCANCONFIGURATION (
  CLEANUPSCANCONFIGURATION_ID NUMBER NOT NULL,
  PLANT_ID NUMBER NOT NULL,
  TRANSACTIONTYPE_ID NUMBER NOT NULL,
  CLEANSCANSUPTOWEEK NUMBER NOT NULL,
  MINNOSCANSREMAINING NUMBER DEFAULT 0 NOT NULL,
  SYSTEMUSER_ID NUMBER,
  TIMESTAMP TIMESTAMP,
  CONSTRAINT PK_CLEANUPSCANCONFIGURATION PRIMARY KEY (CLEANUPSCANCONFIGURATION_ID),
  CONSTRAINT FK_CLEANUPSCANCONFIG_TYPE FOREIGN KEY (TRANSACTIONTYPE_ID) REFERENCES TRANSACTIONTYPE (TRANSACTIONTYPE_ID)
);
CREATE SEQUENCE CLEANUPSCANCONFIGURATION_SEQ START WITH 1 INCREMENT BY 1;

-- flags set on unique items, and the unique items that wearers reported lost through My Uniform
-- Assistant with the flag set on them meanwhile; STATUS 0 reported, 1 found, 2 not found
CREATE TABLE UNIQUEITEMFLAG (
  UNIQUEITEMFLAG_ID NUMBER NOT NULL,
  UNIQUEITEM_ID NUMBER NOT NULL,
  FLAG_ID NUMBER NOT NULL,
  SYSTEMUSER_ID NUMBER,
  TIMESTAMP TIMESTAMP,
  CONSTRAINT PK_UNIQUEITEMFLAG PRIMARY KEY (UNIQUEITEMFLAG_ID),
  CONSTRAINT FK_UNIQUEITEMFLAG_FLAG FOREIGN KEY (FLAG_ID) REFERENCES FLAG (FLAG_ID)
);
CREATE SEQUENCE UNIQUEITEMFLAG_SEQ START WITH 1 INCREMENT BY 1;

CREATE TABLE LOSTITEMSHISTORY (
  LOSTITEMSHISTORY_ID NUMBER NOT NULL,
  UNIQUEITEM_ID NUMBER NOT NULL,
  FLAG_ID NUMBER NOT NULL,
  REPORTEDDATE TIMESTAMP NOT NULL,
  STATUS NUMBER DEFAULT 0 NOT NULL,
  SYSTEMUSER_ID NUMBER,
  TIMESTAMP TIMESTAMP,
  CONSTRAINT PK_LOSTITEMSHISTORY PRIMARY KEY (LOSTITEMSHISTORY_ID),
  CONSTRAINT FK_LOSTITEMSHISTORY_FLAG FOREIGN KEY (FLAG_ID) REFERENCES FLAG (FLAG_ID)
);
CREATE SEQUENCE LOSTITEMSHISTORY_SEQ START WITH 1 INCREMENT BY 1;

-- the processes that have a process bean (PlantProcessExecutor)
INSERT INTO PROCESS (PROCESS_ID, DESCRIPTION, LOGFILENAME) VALUES (8, 'Clean up scans', 'CleanUpScans');
INSERT INTO PROCESS (PROCESS_ID, DESCRIPTION, LOGFILENAME) VALUES (9, 'Clean up log sheet scans', 'CleanUpLogSheetScans');
INSERT INTO PROCESS (PROCESS_ID, DESCRIPTION, LOGFILENAME) VALUES (10, 'Fill route status control', 'FillRouteStatusControl');
INSERT INTO PROCESS (PROCESS_ID, DESCRIPTION, LOGFILENAME) VALUES (11, 'Database script', 'DatabaseScript');
INSERT INTO PROCESS (PROCESS_ID, DESCRIPTION, LOGFILENAME) VALUES (156, 'Clean up lost items flags', 'CleanUpLostItemsFlags');

-- where the plant's process logs go: 1 a file only, 0 the database only, 2 both
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (700, 1, 'PROCESSLOGDESTINATION', '1', 'I', 'Y');

-- issue 19: weighing history. WEIGHINGHISTORY keeps the weighings (soil and clean weight in kg) of a
-- customer's department and distribution point per weighing category and date (PDWeighingHistory).
-- The *_LINK tables are the references that history records hold to customers, departments,
-- distribution points and weighing categories: a link's id is the id of what it refers to.
CREATE TABLE CUSTOMER_LINK (
  customer_link_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  customernumber NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE DEPARTMENT_LINK (
  department_link_id NUMBER NOT NULL PRIMARY KEY,
  customer_link_id NUMBER NOT NULL,
  departmentnumber NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE DISTRIBUTIONPOINT_LINK (
  distributionpoint_link_id NUMBER NOT NULL PRIMARY KEY,
  department_link_id NUMBER NOT NULL,
  distributionpointnumber NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- weighing categories; code 90009 holds the soil weight of the ANG weights report
CREATE TABLE WEIGHINGCATEGORY_LINK (
  weighingcategory_link_id NUMBER NOT NULL PRIMARY KEY,
  weighingcategory_id NUMBER NOT NULL,
  code VARCHAR2(20) NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- year and week (ISO) and daynumber (1 Monday to 7 Sunday) of the weighing date; YEAR is quoted
-- because H2 keeps it as a keyword here (the statements of the program name it plainly, which H2
-- takes with NON_KEYWORDS=YEAR in the database URL)
CREATE TABLE WEIGHINGHISTORY (
  weighinghistory_id NUMBER NOT NULL PRIMARY KEY,
  customer_link_id NUMBER NOT NULL,
  department_link_id NUMBER NOT NULL,
  distributionpoint_link_id NUMBER NOT NULL,
  weighingcategory_link_id NUMBER NOT NULL,
  weighingdate DATE NOT NULL,
  "YEAR" NUMBER,
  week NUMBER,
  daynumber NUMBER,
  soilweight NUMBER DEFAULT 0,
  cleanweight NUMBER DEFAULT 0,
  processbusinessunit_id NUMBER NOT NULL,
  invoicebusinessunit_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE WEIGHINGHISTORY_SEQ;

-- what was delivered to a customer's department, per product and delivery date; the weights report
-- shows a zero line for each delivered department or customer and weighing category
CREATE TABLE DELIVERYHISTORY (
  deliveryhistory_id NUMBER NOT NULL PRIMARY KEY,
  customer_link_id NUMBER NOT NULL,
  department_link_id NUMBER NOT NULL,
  product_link_id NUMBER NOT NULL,
  deliverydate DATE NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE PRODUCT (
  product_id NUMBER NOT NULL PRIMARY KEY,
  weighingcategory_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- distribution points of a department; the rooms of a department, each at a distribution point
CREATE TABLE DISTRIBUTIONPOINT (
  distributionpoint_id NUMBER NOT NULL PRIMARY KEY,
  department_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE DEPARTMENTROOM (
  departmentroom_id NUMBER NOT NULL PRIMARY KEY,
  department_id NUMBER NOT NULL,
  distributionpoint_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- residential laundry: residents live in a department's room, private persons are served at a
-- distribution point; a client's delivery note weighs gross and tare
CREATE TABLE CLIENTRESIDENT (
  client_id NUMBER NOT NULL PRIMARY KEY,
  departmentroom_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE CLIENTPRIVATEPERSON (
  client_id NUMBER NOT NULL PRIMARY KEY,
  distributionpoint_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE CLIENTDELIVERYNOTE (
  clientdeliverynote_id NUMBER NOT NULL PRIMARY KEY,
  grossweight NUMBER DEFAULT 0,
  tareweight NUMBER DEFAULT 0,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE SEQUENCE BUSINESSUNIT_SEQ START WITH 100;

-- issue 22: XML web services: a business unit's code, the customers' departments and distribution
-- points with their product lists (products, sizes and finishing methods described per language),
-- the customers' coming delivery dates, contact categories and what a contact logged by a web
-- service holds, soil counts and their lines, and the web-service log.
ALTER TABLE BUSINESSUNIT ADD (code VARCHAR2(20));
UPDATE BUSINESSUNIT SET code = '01' WHERE businessunit_id = 1;

CREATE TABLE DEPARTMENT (
  department_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  departmentnumber NUMBER NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  UNIQUE (customer_id, departmentnumber)
);

-- counted Y/N: whether the stock of the distribution point is counted
ALTER TABLE DISTRIBUTIONPOINT ADD (
  distributionpointnumber NUMBER,
  description VARCHAR2(100),
  counted CHAR(1) DEFAULT 'N' NOT NULL
);

CREATE TABLE PRODUCT_DESC (
  product_id NUMBER NOT NULL,
  language_id NUMBER NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  PRIMARY KEY (product_id, language_id)
);

CREATE TABLE SIZEDEFINITION (
  sizedefinition_id NUMBER NOT NULL PRIMARY KEY,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE SIZEDEFINITION_DESC (
  sizedefinition_id NUMBER NOT NULL,
  language_id NUMBER NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  PRIMARY KEY (sizedefinition_id, language_id)
);

CREATE TABLE FINISHINGMETHOD (
  finishingmethod_id NUMBER NOT NULL PRIMARY KEY,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE FINISHINGMETHOD_DESC (
  finishingmethod_id NUMBER NOT NULL,
  language_id NUMBER NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  PRIMARY KEY (finishingmethod_id, language_id)
);

CREATE TABLE PRODUCTLISTPERDISTRIBUTIONPOINT (
  productlistperdistributionpoint_id NUMBER NOT NULL PRIMARY KEY,
  distributionpoint_id NUMBER NOT NULL,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER NOT NULL,
  finishingmethod_id NUMBER NOT NULL,
  onsitequantity NUMBER DEFAULT 0 NOT NULL,
  adjustcircinventory NUMBER DEFAULT 0 NOT NULL,
  freeofchargequantity NUMBER DEFAULT 0 NOT NULL,
  holydayusagefactor NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- the dates on which a customer is delivered, the deadline for ordering for each, and whether the
-- customer has ordered (Y/N)
CREATE TABLE CUSTOMERDELIVERYDATE (
  customerdeliverydate_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  deliverydate DATE NOT NULL,
  deadlinetime TIMESTAMP,
  ordered CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE CONTACTCATEGORY (
  contactcategory_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL UNIQUE,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- showonrouteassistant Y/N: whether the route assistant shows the contact on its route list
ALTER TABLE CONTACT ADD (
  department_id NUMBER,
  businessunit_id NUMBER,
  contactcategory_id NUMBER,
  attachment VARCHAR2(400),
  showonrouteassistant CHAR(1) DEFAULT 'N'
);

-- status 0 open, 1 completed; a completed soil count is booked on a batch job with the BATCHJOB module
CREATE TABLE SOILCOUNT (
  soilcount_id NUMBER NOT NULL PRIMARY KEY,
  status NUMBER DEFAULT 0 NOT NULL,
  completedate TIMESTAMP,
  batchjob_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE SOILCOUNTLINE (
  soilcountline_id NUMBER NOT NULL PRIMARY KEY,
  soilcount_id NUMBER NOT NULL,
  status NUMBER DEFAULT 0 NOT NULL,
  completedate TIMESTAMP,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- transactiontype REQUEST/RESPONSE; application XML (the XML web services) or SOAP; returncode OK,
-- WARNING or ERROR; recordid: the record that the call changed
CREATE TABLE WEBSERVICELOG (
  webservicelog_id NUMBER NOT NULL PRIMARY KEY,
  requesttimestamp TIMESTAMP,
  messageid VARCHAR2(50),
  transactiontype VARCHAR2(20),
  function VARCHAR2(50),
  application VARCHAR2(20),
  webuser VARCHAR2(30),
  returncode VARCHAR2(20),
  message VARCHAR2(2000),
  recordid NUMBER,
  data CLOB,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE WEBSERVICELOG_SEQ;

-- issue 18: contract purchase orders. A contract's PURCHASEORDERTYPE says how its invoices use POs
-- (0 one PO per invoice, 3 POs per invoice line type ...); CONTRACTCUSTOMER names the customers of a
-- contract. A PO is valid from STARTDATE to ENDDATE for POVALUE; SETTLEDAMOUNT is the value of the
-- settled invoices that used it. A single-customer PO (SINGLECUSTOMER 'Y') is linked to its customer
-- for a period (CONTRACTPOCUSTOMER); CONTRACTPOINVOICELINETYPE names the invoice line types a PO
-- covers. Invoice lines carry their PO (INVOICELINE.CONTRACTPURCHASEORDER_ID, null for none); a
-- change of PO on invoices is logged in a log job with a part per change (ABSLOGPROCESSJOBPART).
CREATE TABLE CONTRACT (
  contract_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL,
  description VARCHAR2(100),
  purchaseordertype NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE CONTRACTCUSTOMER (
  contractcustomer_id NUMBER NOT NULL PRIMARY KEY,
  contract_id NUMBER NOT NULL,
  customer_id NUMBER NOT NULL UNIQUE,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE CONTRACTPURCHASEORDER (
  contractpurchaseorder_id NUMBER NOT NULL PRIMARY KEY,
  contract_id NUMBER NOT NULL,
  ponumber VARCHAR2(50) NOT NULL,
  startdate DATE NOT NULL,
  enddate DATE NOT NULL,
  povalue NUMBER DEFAULT 0 NOT NULL,
  settledamount NUMBER DEFAULT 0 NOT NULL,
  singlecustomer CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE CONTRACTPURCHASEORDER_SEQ START WITH 100;

CREATE TABLE CONTRACTPOCUSTOMER (
  contractpocustomer_id NUMBER NOT NULL PRIMARY KEY,
  contractpurchaseorder_id NUMBER NOT NULL,
  customer_id NUMBER NOT NULL,
  startdate DATE NOT NULL,
  enddate DATE NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE CONTRACTPOCUSTOMER_SEQ START WITH 100;

CREATE TABLE CONTRACTPOINVOICELINETYPE (
  contractpoinvoicelinetype_id NUMBER NOT NULL PRIMARY KEY,
  contractpurchaseorder_id NUMBER NOT NULL,
  invoicelinetype_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE INVOICEHEADER (
  invoiceheader_id NUMBER NOT NULL PRIMARY KEY,
  invoicenumber NUMBER NOT NULL,
  invoicedate DATE NOT NULL,
  customer_id NUMBER NOT NULL,
  status_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE INVOICELINE (
  invoiceline_id NUMBER NOT NULL PRIMARY KEY,
  invoiceheader_id NUMBER NOT NULL,
  linenumber NUMBER NOT NULL,
  description VARCHAR2(100),
  amount NUMBER DEFAULT 0 NOT NULL,
  invoicelinetype_id NUMBER,
  contractpurchaseorder_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE ABSLOGPROCESSJOBPART (
  abslogprocessjobpart_id NUMBER NOT NULL PRIMARY KEY,
  abslogprocessjob_id NUMBER NOT NULL,
  processname VARCHAR2(500),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE ABSLOGPROCESSJOBPART_SEQ;

-- invoice statuses: 1 open, 2 settled
INSERT INTO STATUS (status_id, statustype, code) SELECT 1801, 'IN', '1' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'IN' AND code = '1');
INSERT INTO STATUS (status_id, statustype, code) SELECT 1802, 'IN', '2' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'IN' AND code = '2');

-- a contract with customers 1 and 2 and two single-customer POs of customer 1; a settled invoice of
-- customer 1 whose rental and washing lines carry PO-1001 and whose tax line carries none, and an open one
INSERT INTO CONTRACT (contract_id, code, description, purchaseordertype) VALUES (1, 'C100', 'Hospital linen', 0);
INSERT INTO CONTRACTCUSTOMER (contractcustomer_id, contract_id, customer_id) VALUES (1, 1, 1);
INSERT INTO CONTRACTCUSTOMER (contractcustomer_id, contract_id, customer_id) VALUES (2, 1, 2);
INSERT INTO CONTRACTPURCHASEORDER (contractpurchaseorder_id, contract_id, ponumber, startdate, enddate, povalue, settledamount, singlecustomer)
  VALUES (1, 1, 'PO-1001', DATE '2024-01-01', DATE '2026-12-31', 1000, 150.5, 'Y');
INSERT INTO CONTRACTPURCHASEORDER (contractpurchaseorder_id, contract_id, ponumber, startdate, enddate, povalue, settledamount, singlecustomer)
  VALUES (2, 1, 'PO-1002', DATE '2024-01-01', DATE '2026-12-31', 5000, 0, 'Y');
INSERT INTO CONTRACTPOCUSTOMER (contractpocustomer_id, contractpurchaseorder_id, customer_id, startdate, enddate)
  VALUES (1, 1, 1, DATE '2024-01-01', DATE '2026-12-31');
INSERT INTO CONTRACTPOCUSTOMER (contractpocustomer_id, contractpurchaseorder_id, customer_id, startdate, enddate)
  VALUES (2, 2, 1, DATE '2024-01-01', DATE '2026-12-31');
INSERT INTO INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, status_id)
  SELECT 1, 50001, DATE '2024-06-15', 1, status_id FROM STATUS WHERE statustype = 'IN' AND code = '2';
INSERT INTO INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, status_id)
  SELECT 2, 50002, DATE '2024-07-15', 1, status_id FROM STATUS WHERE statustype = 'IN' AND code = '1';
INSERT INTO INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, description, amount, invoicelinetype_id, contractpurchaseorder_id)
  VALUES (1, 1, 1, 'Rental', 100, 1, 1);
INSERT INTO INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, description, amount, invoicelinetype_id, contractpurchaseorder_id)
  VALUES (2, 1, 2, 'Washing', 50.5, 2, 1);
INSERT INTO INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, description, amount, invoicelinetype_id, contractpurchaseorder_id)
  VALUES (3, 1, 3, 'Tax', 10, 3, NULL);
INSERT INTO INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, description, amount, invoicelinetype_id, contractpurchaseorder_id)
  VALUES (4, 2, 1, 'Rental', 200, 1, 1);

-- issue 19: the rows of values of a report run (ApplicationAccessMgr.createReportParams), read by the
-- report that is given the run's id (reportrun_id); ids of the rows and of the runs from REPORTPARAM_SEQ
ALTER TABLE REPORTPARAM ADD (
  reportrun_id NUMBER,
  idvalue NUMBER,
  number1value NUMBER,
  stringvalue VARCHAR2(200),
  id2value NUMBER,
  number2value NUMBER,
  amount1value NUMBER,
  number3value NUMBER,
  amount2value NUMBER
);
CREATE SEQUENCE REPORTPARAM_SEQ;

-- issue 17: credit-card transactions and the payment gateways. A customer pays by PAYMENTTYPE (2 credit
-- card, 12 bank account); its card at the gateway (CUSTOMERCREDITCARD: the gateway's token, never the
-- card number) and its charge schedule (CREDITCARDCHARGESCHEDULE, TYPE 1 day of month, 2 last day of
-- month, 3 weekday of a week of the month, 4 weekly, 5 day after a billing day of CUSTOMERDELIVERYSCHEME,
-- 6 the plant's CREDITCARDFIXEDPAYDATES) take the customer's id as their own. A CREDITCARDTRANSACTION
-- charges one invoice: STATUS 0 to charge, 1 cancelled, 2 processed, 3 error, 4 nothing to pay. What is
-- left to pay of an invoice is the OPENAMOUNT of its open debit ARTRANSACTIONs; an accepted charge books
-- a closed credit (ARTRANSACTIONTYPE C 5, payment) in the day's open REMITBATCH (status RB 1) and
-- applies it to the debits (CASHAPPLICATION). RESPONSECODETRANSLATION holds the texts of the gateway's
-- reason codes. Settings: CREDITCARDGATEWAY (3 FreedomPay), CREDITCARDHOST (the FreedomPay WSDL),
-- CREDITCARDSTOREID/TERMINALID (and the AMEX ones, '-' for none), EBIZCHARGEURL (the eBizCharge
-- service), DEBUG_LEVEL (6 and up logs the SOAP traffic in WEBSERVICELOG).
ALTER TABLE CUSTOMER ADD (
  paymenttype NUMBER DEFAULT 0,
  defaultinvoicebu_id NUMBER,
  currency_id NUMBER,
  invoiceaddress_id NUMBER
);

ALTER TABLE INVOICEHEADER ADD (
  documenttype NUMBER DEFAULT 1,
  prebilledamount NUMBER DEFAULT 0,
  totalamountexclvat NUMBER DEFAULT 0,
  currency_id NUMBER
);

ALTER TABLE WEBSERVICELOG ADD (
  code VARCHAR2(50),
  customer VARCHAR2(50)
);

CREATE TABLE CURRENCY (
  currency_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(10) NOT NULL,
  invoiceamountdecimals NUMBER DEFAULT 2 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE ADDRESS (
  address_id NUMBER NOT NULL PRIMARY KEY,
  zipcode VARCHAR2(20),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE CUSTOMERBILLINGINFO (
  customerbillinginfo_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL UNIQUE,
  profilenumber VARCHAR2(50),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE CUSTOMERDELIVERYSCHEME (
  customerdeliveryscheme_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  dayofweek NUMBER NOT NULL,
  billingday CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE CREDITCARDCHARGESCHEDULE (
  creditcardchargeschedule_id NUMBER NOT NULL PRIMARY KEY,
  type NUMBER NOT NULL,
  dayofmonth NUMBER DEFAULT 0,
  dayofweekinmonth NUMBER DEFAULT 0,
  dayofweek NUMBER DEFAULT 0,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE CREDITCARDFIXEDPAYDATES (
  creditcardfixedpaydates_id NUMBER NOT NULL PRIMARY KEY,
  plant_id NUMBER NOT NULL,
  paymenttype NUMBER NOT NULL,
  paydate DATE NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE CREDITCARDFIXEDPAYDATES_SEQ START WITH 100;

CREATE TABLE CUSTOMERCREDITCARD (
  customercreditcard_id NUMBER NOT NULL PRIMARY KEY,
  cardtype VARCHAR2(2),
  token VARCHAR2(100),
  tokencreatedate TIMESTAMP,
  tokenexpirydate TIMESTAMP,
  cardexpirymonth NUMBER,
  cardexpiryyear NUMBER,
  maskedcardnumber VARCHAR2(30),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE CREDITCARDTRANSACTION (
  creditcardtransaction_id NUMBER NOT NULL PRIMARY KEY,
  businessunit_id NUMBER,
  creationdate DATE,
  origin NUMBER,
  status NUMBER DEFAULT 0 NOT NULL,
  approvalstatus NUMBER DEFAULT 0,
  invoiceheader_id NUMBER,
  customer_id NUMBER,
  profilenumber VARCHAR2(50),
  retrytrace NUMBER,
  artransaction_id NUMBER,
  txrefnum VARCHAR2(100),
  authorizationcode VARCHAR2(50),
  respdatetime TIMESTAMP,
  cardbrand VARCHAR2(10),
  profileprocstatus VARCHAR2(50),
  procstatusmessage VARCHAR2(2000),
  respcodemessage VARCHAR2(200),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE CREDITCARDTRANSACTION_SEQ START WITH 100;

CREATE TABLE REMITBATCH (
  remitbatch_id NUMBER NOT NULL PRIMARY KEY,
  businessunit_id NUMBER NOT NULL,
  batchdate DATE NOT NULL,
  totalamount NUMBER DEFAULT 0,
  status_id NUMBER,
  paymenttype NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE REMITBATCH_SEQ START WITH 100;

CREATE TABLE ARTRANSACTIONTYPE (
  artransactiontype_id NUMBER NOT NULL PRIMARY KEY,
  debitcredit CHAR(1) NOT NULL,
  type NUMBER NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  UNIQUE (debitcredit, type)
);
CREATE SEQUENCE ARTRANSACTIONTYPE_SEQ START WITH 100;

CREATE TABLE ARTRANSACTION (
  artransaction_id NUMBER NOT NULL PRIMARY KEY,
  businessunit_id NUMBER,
  billtocustomer_id NUMBER,
  deltocustomer_id NUMBER,
  artransactiondate DATE,
  debitcredit CHAR(1) NOT NULL,
  artransactiontype_id NUMBER,
  currency_id NUMBER,
  amount NUMBER DEFAULT 0,
  openamount NUMBER DEFAULT 0,
  paymenttype NUMBER,
  remitidentification VARCHAR2(50),
  paymentreference VARCHAR2(50),
  remitbatch_id NUMBER,
  origin NUMBER,
  isopen CHAR(1) DEFAULT 'Y' NOT NULL,
  originaltransaction_id NUMBER,
  invoiceheader_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE ARTRANSACTION_SEQ START WITH 100;

CREATE TABLE CASHAPPLICATION (
  cashapplication_id NUMBER NOT NULL PRIMARY KEY,
  debitartransaction_id NUMBER NOT NULL,
  creditartransaction_id NUMBER NOT NULL,
  amount NUMBER DEFAULT 0,
  discountamount NUMBER DEFAULT 0,
  origin NUMBER,
  applicationdate DATE,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE CASHAPPLICATION_SEQ START WITH 100;

CREATE TABLE RESPONSECODETRANSLATION (
  responsecodetranslation_id NUMBER NOT NULL PRIMARY KEY,
  code NUMBER NOT NULL UNIQUE,
  description VARCHAR2(200),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE INVOICEHEADEREXTRAINFO (
  invoiceheaderextrainfo_id NUMBER NOT NULL PRIMARY KEY,
  invoiceheader_id NUMBER NOT NULL UNIQUE,
  paymentdiscount NUMBER DEFAULT 0,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- open remit batch; the AR transaction types of an invoice and a payment; reason codes
INSERT INTO STATUS (status_id, statustype, code) SELECT 1701, 'RB', '1' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'RB' AND code = '1');
INSERT INTO ARTRANSACTIONTYPE (artransactiontype_id, debitcredit, type, description) VALUES (1, 'D', 1, 'Invoice');
INSERT INTO ARTRANSACTIONTYPE (artransactiontype_id, debitcredit, type, description) VALUES (2, 'C', 5, 'Payment');
INSERT INTO RESPONSECODETRANSLATION (responsecodetranslation_id, code, description) VALUES (1, 100, 'Successful transaction');
INSERT INTO RESPONSECODETRANSLATION (responsecodetranslation_id, code, description) VALUES (2, 203, 'General decline of the card');

-- the scheduled processes: create the credit card transactions of the invoices due today (155) and
-- take the electronic payments (157)
INSERT INTO PROCESS (PROCESS_ID, DESCRIPTION, LOGFILENAME) SELECT 155, 'Create credit card transactions', 'CreateCreditCardTransactions'
  FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PROCESS WHERE PROCESS_ID = 155);
INSERT INTO PROCESS (PROCESS_ID, DESCRIPTION, LOGFILENAME) SELECT 157, 'Take electronic payment', 'TakeElectronicPayment'
  FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PROCESS WHERE PROCESS_ID = 157);

-- plant 01 charges through FreedomPay, at its stand-in (obvatia.ws.freedompay.FreewayStandIn) on port 8093;
-- eBizCharge at its stand-in (obvatia.ws.usaepay.EBizChargeStandIn) on port 8095
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (1701, 1, 'CREDITCARDGATEWAY', '3', 'I', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault)
  VALUES (1702, 1, 'CREDITCARDHOST', 'http://localhost:8093/freeway/service.asmx?WSDL', 'S', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (1703, 1, 'CREDITCARDSTOREID', '1517000000', 'S', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (1704, 1, 'CREDITCARDTERMINALID', '2517000000', 'S', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (1705, 1, 'CREDITCARDAMEXSTOREID', '-', 'S', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (1706, 1, 'CREDITCARDAMEXTERMINALID', '-', 'S', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (1707, 1, 'DEBUG_LEVEL', '0', 'I', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault)
  VALUES (1708, 1, 'EBIZCHARGEURL', 'http://localhost:8095/ebiz', 'S', 'Y');

-- a card customer of business unit 1 with its card, and its open invoice 91701 of 120.00 (100.00 without
-- VAT) with a credit card transaction to charge
INSERT INTO CURRENCY (currency_id, code, invoiceamountdecimals) VALUES (1, 'USD', 2);
INSERT INTO ADDRESS (address_id, zipcode) VALUES (1701, '30301');
INSERT INTO CUSTOMER (customer_id, customernumber, name, paymenttype, defaultinvoicebu_id, currency_id, invoiceaddress_id)
  VALUES (1701, 1701, 'Card Customer', 2, 1, 1, 1701);
INSERT INTO CUSTOMERCREDITCARD (customercreditcard_id, cardtype, token, tokencreatedate, tokenexpirydate, cardexpirymonth,
  cardexpiryyear, maskedcardnumber) VALUES (1701, 'VI', 'TOKEN1701', TIMESTAMP '2025-01-02 10:00:00', TIMESTAMP '2035-01-02 10:00:00',
  12, 35, '411111XXXXXX1111');
INSERT INTO INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, status_id, documenttype, prebilledamount,
  totalamountexclvat, currency_id)
  SELECT 1701, 91701, DATE '2025-01-31', 1701, status_id, 1, 120, 100, 1 FROM STATUS WHERE statustype = 'IN' AND code = '1';
INSERT INTO ARTRANSACTION (artransaction_id, businessunit_id, billtocustomer_id, artransactiondate, debitcredit,
  artransactiontype_id, currency_id, amount, openamount, isopen, originaltransaction_id, invoiceheader_id)
  VALUES (1701, 1, 1701, DATE '2025-01-31', 'D', 1, 1, 120, 120, 'Y', 1701, 1701);
INSERT INTO CREDITCARDTRANSACTION (creditcardtransaction_id, businessunit_id, creationdate, origin, status, approvalstatus,
  invoiceheader_id, customer_id, retrytrace, systemuser_id, timestamp)
  VALUES (1701, 1, DATE '2025-02-01', 8, 0, 0, 1701, 1701, 1701, 1, TIMESTAMP '2025-02-01 06:00:00');
