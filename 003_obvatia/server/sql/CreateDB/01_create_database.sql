-- Creates the database of the application server: the tables, sequences and seed rows that
-- the server's start, its caches, its settings and its logins read and write.

-- Application server start, caches, settings, login, licence counts (obvatia.bl.applicationaccess.ApplicationAccessMgr
-- and the persistence classes PDSystemSetting, PDLanguage, PDAutomaticFlag).

-- languages; the server's language cache (PDLanguage)
CREATE TABLE LANGUAGES (
  language_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(10) NOT NULL UNIQUE,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  description VARCHAR2(100)
);

-- plants; code as the licence names it, time zone and its hours ahead of the server, report image
CREATE TABLE PLANT (
  plant_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL,
  timezone VARCHAR2(64),
  timezonehrsdiff NUMBER,
  image BLOB,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  name VARCHAR2(100),
  language_id NUMBER,
  country_id NUMBER,
  address_id NUMBER,
  phoneno VARCHAR2(50),
  faxno VARCHAR2(50),
  email VARCHAR2(200)
);

CREATE TABLE BUSINESSUNIT (
  businessunit_id NUMBER NOT NULL PRIMARY KEY,
  plant_id NUMBER NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  code VARCHAR2(20),
  creditsqueezeturnovergroup_id NUMBER,
  ilnnumber NUMBER DEFAULT 0 NOT NULL,
  vatnumber VARCHAR2(30),
  internalvatnumber VARCHAR2(35),
  invoicenumberprefix VARCHAR2(2)
);

-- workstations (code = station number); the description keeps the computer's name
CREATE TABLE WORKSTATION (
  workstation_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(30) NOT NULL UNIQUE,
  description VARCHAR2(100),
  businessunit_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  putupdocuments NUMBER DEFAULT 0 NOT NULL,
  finalizingpackingnotes CHAR(1) DEFAULT 'N' NOT NULL,
  delnoteprintandprocessing NUMBER DEFAULT 0 NOT NULL,
  plantdepartment_id NUMBER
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
  timestamp TIMESTAMP,
  -- the system users' group, rights and login state; priceratification 0 none, 1 enter price, 2 ratify
  -- price, 3 both; passwordexpires in days (0: never)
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
  overridepreqotherusers NUMBER DEFAULT 0,
  businessunit_id NUMBER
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
  description VARCHAR2(100),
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
  timestamp TIMESTAMP,
  priority NUMBER DEFAULT 0 NOT NULL,
  color VARCHAR2(20),
  transfer NUMBER DEFAULT 0 NOT NULL,
  reasoncode_id NUMBER,
  exportgdcode VARCHAR2(20),
  exporttogarmentdispenser CHAR(1) DEFAULT 'N' NOT NULL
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
  timestamp TIMESTAMP,
  -- the rows of values of a report run (ApplicationAccessMgr.createReportParams), read by the
  -- report that is given the run's id (reportrun_id)
  reportrun_id NUMBER,
  idvalue NUMBER,
  number1value NUMBER,
  stringvalue VARCHAR2(200),
  id2value NUMBER,
  number2value NUMBER,
  amount1value NUMBER,
  number3value NUMBER,
  amount2value NUMBER,
  stringvalue2 VARCHAR2(200)
);
-- ids of the rows and of the report runs
CREATE SEQUENCE REPORTPARAM_SEQ;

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
  timestamp TIMESTAMP,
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
  closedate TIMESTAMP,
  department_id NUMBER,
  businessunit_id NUMBER,
  contactcategory_id NUMBER,
  attachment VARCHAR2(400),
  -- showonrouteassistant Y/N: whether the route assistant shows the contact on its route list
  showonrouteassistant CHAR(1) DEFAULT 'N',
  followupbyroute CHAR(1) DEFAULT 'N' NOT NULL,
  blockdepartureonstop NUMBER DEFAULT 0 NOT NULL,
  checkbeforeroutestart NUMBER DEFAULT 0 NOT NULL,
  stop_id NUMBER,
  followupnotes VARCHAR2(500),
  createdbyusername VARCHAR2(100),
  followupbyusername VARCHAR2(100)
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
  timestamp TIMESTAMP,
  welcomestatus NUMBER DEFAULT 0 NOT NULL,
  inactivedate DATE,
  startlocktime TIMESTAMP,
  lastwebactivetimestamp TIMESTAMP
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
  timestamp TIMESTAMP,
  categorydescription VARCHAR2(50),
  description VARCHAR2(100),
  soundfile VARCHAR2(255),
  excludefinalinspection CHAR(1) DEFAULT 'Y' NOT NULL,
  excludestockroomshipping CHAR(1) DEFAULT 'Y' NOT NULL,
  excludecleanroombatches CHAR(1) DEFAULT 'Y' NOT NULL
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
INSERT INTO LANGUAGES (language_id, code) VALUES (1, 'EN');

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
  -- the code by which the maintenance screen of the plant processes shows the cluster
  CODE VARCHAR2(20),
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
  LOGFILENAME VARCHAR2(100),
  -- the processes that the maintenance screen of the plant processes offers
  ACTIVE CHAR(1) DEFAULT 'Y' NOT NULL,
  CONSTRAINT PK_PROCESS PRIMARY KEY (PROCESS_ID)
);
CREATE SEQUENCE PROCESS_SEQ START WITH 1 INCREMENT BY 1;

-- a database script; SCRIPT: SQL statements, each ended by a semicolon at the end of a line. An invoice
-- script is a query whose rows are the lines of the file <FILENAMEPREFIX>_<invoice number>.<FILENAMEEXTENSION>;
-- STORELOCATION 0 writes it to the plant's PDFEXPORTPATH/<debtor number>, 1 to SPECIFICLOCATION
CREATE TABLE DATABASESCRIPT (
  DATABASESCRIPT_ID NUMBER NOT NULL,
  CODE VARCHAR2(20) NOT NULL,
  DESCRIPTION VARCHAR2(100),
  SCRIPT CLOB,
  SYSTEMUSER_ID NUMBER,
  TIMESTAMP TIMESTAMP,
  FILENAMEPREFIX VARCHAR2(50),
  FILENAMEEXTENSION VARCHAR2(10),
  STORELOCATION NUMBER(1) DEFAULT 0 NOT NULL,
  SPECIFICLOCATION VARCHAR2(255),
  CONSTRAINT PK_DATABASESCRIPT PRIMARY KEY (DATABASESCRIPT_ID)
);
CREATE SEQUENCE DATABASESCRIPT_SEQ START WITH 1 INCREMENT BY 1;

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
  -- PREDATABASESCRIPT_ID runs before the process, DATABASESCRIPT_ID as the database-script process,
  -- POSTDATABASESCRIPT_ID after it
  PLANT_ID NUMBER,
  PREDATABASESCRIPT_ID NUMBER,
  DATABASESCRIPT_ID NUMBER,
  POSTDATABASESCRIPT_ID NUMBER,
  CONSTRAINT PK_PLANTPROCESS PRIMARY KEY (PLANTPROCESS_ID),
  CONSTRAINT FK_PLANTPROCESS_PROCESS FOREIGN KEY (PROCESS_ID) REFERENCES PROCESS (PROCESS_ID),
  CONSTRAINT FK_PLANTPROCESS_APPSERVER FOREIGN KEY (APPLICATIONSERVER_ID) REFERENCES APPLICATIONSERVER (APPLICATIONSERVER_ID),
  CONSTRAINT FK_PLANTPROCESS_CLUSTER FOREIGN KEY (APPSERVERCLUSTER_ID) REFERENCES APPSERVERCLUSTER (APPSERVERCLUSTER_ID),
  CONSTRAINT FK_PLANTPROCESS_PLANT FOREIGN KEY (PLANT_ID) REFERENCES PLANT (PLANT_ID),
  CONSTRAINT FK_PLANTPROCESS_PRESCRIPT FOREIGN KEY (PREDATABASESCRIPT_ID) REFERENCES DATABASESCRIPT (DATABASESCRIPT_ID),
  CONSTRAINT FK_PLANTPROCESS_SCRIPT FOREIGN KEY (DATABASESCRIPT_ID) REFERENCES DATABASESCRIPT (DATABASESCRIPT_ID),
  CONSTRAINT FK_PLANTPROCESS_POSTSCRIPT FOREIGN KEY (POSTDATABASESCRIPT_ID) REFERENCES DATABASESCRIPT (DATABASESCRIPT_ID)
);
CREATE SEQUENCE PLANTPROCESS_SEQ START WITH 1 INCREMENT BY 1;

-- the default record of a table, as the forms propose it
CREATE TABLE DEFAULTVALUE (
  tablename VARCHAR2(30) NOT NULL PRIMARY KEY,
  default_id NUMBER NOT NULL
);

-- ids of new system users
CREATE SEQUENCE SYSTEMUSER_SEQ START WITH 100;

-- The database tool. SQLSCRIPT records each update script run on the database, by its file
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

-- Application access screens: system users, user groups, e-mail settings, label printers,
-- the workstations' form-print configuration, the licence's modules, the customers' My Uniform
-- Assistant settings, the contact monitor and the customers' contact persons.

-- the names of the seeded language and plant
UPDATE LANGUAGES SET description = 'English' WHERE code = 'EN';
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
  timestamp TIMESTAMP,
  mobiledevice_id NUMBER,
  plant_id NUMBER
);

-- the administrator is in the group ADMIN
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
  timestamp TIMESTAMP,
  paymenttype NUMBER DEFAULT 0,
  defaultinvoicebu_id NUMBER,
  currency_id NUMBER,
  invoiceaddress_id NUMBER,
  country_id NUMBER,
  taxgroup_id NUMBER,
  language_id NUMBER DEFAULT 1,
  suppressprintdelnote CHAR(1) DEFAULT 'N' NOT NULL,
  customerrelated NUMBER DEFAULT 0,
  billtocustomer NUMBER,
  masteraccount_id NUMBER,
  commoncustomer_id NUMBER,
  othercustomer_id NUMBER,
  invoicefrequency_id NUMBER,
  invoicecurrency_id NUMBER,
  garmentinsurance NUMBER DEFAULT 0 NOT NULL,
  garmentinsuranceprice NUMBER DEFAULT 0 NOT NULL,
  taxable CHAR(1) DEFAULT 'Y' NOT NULL,
  active CHAR(1) DEFAULT 'Y' NOT NULL,
  mailaddress_id NUMBER,
  visitaddress_id NUMBER,
  debtor_id NUMBER,
  importoccupancyhht CHAR(1) DEFAULT 'N' NOT NULL,
  allownegativestockcount CHAR(1) DEFAULT 'N' NOT NULL,
  allocationmethod NUMBER DEFAULT 0 NOT NULL,
  reducefactor NUMBER,
  autoloadpacking CHAR(1) DEFAULT 'N' NOT NULL,
  putupreportpercustomer NUMBER DEFAULT 1 NOT NULL,
  delnoteforbulkputupitems NUMBER DEFAULT 0 NOT NULL,
  edimethod NUMBER DEFAULT 0 NOT NULL,
  ilnnumber NUMBER DEFAULT 0 NOT NULL,
  searchname VARCHAR2(30),
  phoneno VARCHAR2(50),
  faxno VARCHAR2(50),
  email VARCHAR2(200),
  remark VARCHAR2(2000),
  vatnumber VARCHAR2(30),
  legacycustomernumber VARCHAR2(30),
  eannumber VARCHAR2(35),
  accountingstring VARCHAR2(35),
  paybycustomer_id NUMBER,
  customercluster_id NUMBER,
  -- the bulk delivery department, from whose first distribution point allocations are taken
  bulkdepartment_id NUMBER,
  marketsegment_id NUMBER,
  dateactive DATE,
  chargewashfirstissue CHAR(1) DEFAULT 'N' NOT NULL,
  -- the minimum invoice amount (a route's invoice below it gets a minimum amount line, type 17) and
  -- the state, city and county whose tax groups levy sales tax on its invoices
  minimuminvoiceamount NUMBER DEFAULT 0 NOT NULL,
  states_id NUMBER,
  citytaxauthority_id NUMBER,
  countytaxauthority_id NUMBER
);
CREATE SEQUENCE CUSTOMER_SEQ;

CREATE SEQUENCE MUASETTINGS_SEQ;

-- the functions a customer's contact person can have (CONTACTPERSONFUNCTION), described per language
-- (CONTACTPERSONFUNCTION_DESC); a contact person names its function (CONTACTPERSON.CONTACTPERSONFUNCTION_ID),
-- whose description in the plant's language the Route Assistant download sends with the route's stops
CREATE TABLE CONTACTPERSONFUNCTION (
  contactpersonfunction_id NUMBER NOT NULL PRIMARY KEY,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE CONTACTPERSONFUNCTION_DESC (
  contactpersonfunction_id NUMBER NOT NULL,
  language_id NUMBER NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  PRIMARY KEY (contactpersonfunction_id, language_id)
);
INSERT INTO CONTACTPERSONFUNCTION (contactpersonfunction_id) VALUES (3201);
INSERT INTO CONTACTPERSONFUNCTION (contactpersonfunction_id) VALUES (3202);
INSERT INTO CONTACTPERSONFUNCTION (contactpersonfunction_id) VALUES (3203);
INSERT INTO CONTACTPERSONFUNCTION_DESC (contactpersonfunction_id, language_id, description) VALUES (3201, 1, 'Purchasing');
INSERT INTO CONTACTPERSONFUNCTION_DESC (contactpersonfunction_id, language_id, description) VALUES (3202, 1, 'Housekeeping');
INSERT INTO CONTACTPERSONFUNCTION_DESC (contactpersonfunction_id, language_id, description) VALUES (3203, 1, 'Accounts payable');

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
  fax VARCHAR2(50),
  invoicecontact CHAR(1) DEFAULT 'N' NOT NULL,
  contactpersonfunction_id NUMBER REFERENCES CONTACTPERSONFUNCTION (contactpersonfunction_id),
  UNIQUE (customer_id, contactpersonnumber)
);
CREATE SEQUENCE CONTACTPERSON_SEQ;

CREATE SEQUENCE CONTACT_SEQ;

-- with CONTACTSTATUSES 1 a contact's review (follow-up, in progress) and its closing need the rights
-- of the user's group
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (800, 1, 'CONTACTSTATUSES', '1', 'I', 'Y');

-- Scheduled processes: the log jobs of the runs and the tables of the processes (database scripts,
-- route status control fill, scan clean-up, lost-item flags clean-up).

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
  routenumber NUMBER,
  description VARCHAR2(100),
  managersystemuser_id NUMBER,
  depot_id NUMBER,
  deliveryscheme_id NUMBER,
  driversystemuser_id NUMBER,
  routecode VARCHAR2(20),
  spareroute CHAR(1) DEFAULT 'N',
  scheduledstarttime DATE,
  scheduledendtime DATE,
  putupreportperroutestop NUMBER DEFAULT 0 NOT NULL,
  splitperpackingdept CHAR(1) DEFAULT 'N' NOT NULL,
  printtransportlabels CHAR(1) DEFAULT 'N' NOT NULL,
  bundletagsflatw NUMBER DEFAULT 0 NOT NULL,
  bundletagsgarm NUMBER DEFAULT 0 NOT NULL,
  printpicklistrsc CHAR(1) DEFAULT 'N' NOT NULL,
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
  driversystemuser_id NUMBER,
  originaldrivingdate DATE,
  truckcode VARCHAR2(10),
  packingstatus NUMBER DEFAULT 0,
  bulkputuproutecompleted CHAR(1) DEFAULT 'N',
  truckreloadcalculated CHAR(1) DEFAULT 'N',
  -- the route's exchange with the Route Assistant handheld (0 not exported, 1 exported, 2 imported)
  pocketpcstatus NUMBER DEFAULT 0,
  packingdeadline DATE,
  settlementstatus NUMBER DEFAULT 1,
  soilcountstatus NUMBER DEFAULT 1,
  invoicesgenerated NUMBER DEFAULT 1,
  routelistprinted CHAR(1) DEFAULT 'N',
  soilticketprinted CHAR(1) DEFAULT 'N',
  starttime DATE,
  returndate DATE,
  returntime DATE,
  totalchargeprebilled NUMBER DEFAULT 0,
  totalchargeminusadj NUMBER DEFAULT 0,
  totalchargeplusadj NUMBER DEFAULT 0,
  totalchargeundelivered NUMBER DEFAULT 0,
  totalchargepaythisamnt NUMBER DEFAULT 0,
  totalchargecollections NUMBER DEFAULT 0,
  totalcodprebilled NUMBER DEFAULT 0,
  totalcodminusadj NUMBER DEFAULT 0,
  totalcodplusadj NUMBER DEFAULT 0,
  totalcodundelivered NUMBER DEFAULT 0,
  totalcodpaythisamnt NUMBER DEFAULT 0,
  totalcoddelayed NUMBER DEFAULT 0,
  totalcashcollected NUMBER DEFAULT 0,
  voucheramount NUMBER DEFAULT 0,
  overageamount NUMBER DEFAULT 0,
  startmileage NUMBER DEFAULT 0,
  endmileage NUMBER DEFAULT 0,
  straightevenreturnstatus NUMBER DEFAULT 0,
  routesettlementprinted CHAR(1) DEFAULT 'N',
  activestockcompleted CHAR(1) DEFAULT 'N',
  exportdate DATE,
  safetyremarks VARCHAR2(2000),
  deliverynotesprinted CHAR(1) DEFAULT 'N',
  optimizingstatus NUMBER DEFAULT 0,
  bdescnostops NUMBER DEFAULT 0,
  bdescstopsinprogress NUMBER DEFAULT 0,
  bdescpercentage NUMBER DEFAULT 0,
  sortingstatus NUMBER DEFAULT 0,
  unloadingstatus NUMBER DEFAULT 0,
  sortingstatusbag NUMBER DEFAULT 0,
  noofbagsgenerated NUMBER DEFAULT 0,
  noofbagsprocessed NUMBER DEFAULT 0,
  noofbagsnotprocessed NUMBER DEFAULT 0,
  noofbagsreceived NUMBER DEFAULT 0,
  noofbagssorted NUMBER DEFAULT 0,
  noofbagstosort NUMBER DEFAULT 0,
  noofbagstobereturned NUMBER DEFAULT 0,
  noofbagstobereturnedsorted NUMBER DEFAULT 0,
  noofbagstobereturnedtosort NUMBER DEFAULT 0,
  scrutinystatus NUMBER DEFAULT 0,
  packingnotegeneration NUMBER DEFAULT 0,
  expenseparking NUMBER DEFAULT 0,
  expensetolls NUMBER DEFAULT 0,
  expensefuel NUMBER DEFAULT 0,
  expenserepair NUMBER DEFAULT 0,
  expensefood NUMBER DEFAULT 0,
  expenselodging NUMBER DEFAULT 0,
  raandroidversion NUMBER DEFAULT 0,
  emailstatuscntusagerpt NUMBER DEFAULT 0,
  dnnotassigned NUMBER DEFAULT 0,
  reliefdriver CHAR(1) DEFAULT 'N',
  loadingdock VARCHAR2(20),
  packingday_id NUMBER,
  returnstatus NUMBER DEFAULT 1,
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
  packingnote_id NUMBER,
  businessunit_id NUMBER,
  primaryid VARCHAR2(30),
  secondaryid VARCHAR2(30),
  customer_link_id NUMBER,
  product_link_id NUMBER,
  sizedefinition_link_id NUMBER,
  stay_id NUMBER,
  prevstay_id NUMBER,
  scanstation VARCHAR2(30),
  status_id NUMBER,
  issuedate DATE,
  route_id NUMBER,
  customerowned CHAR(1) DEFAULT 'N',
  qualitygrade_id NUMBER,
  scanyear NUMBER,
  scanweek NUMBER,
  scandayno NUMBER,
  reasoncode_id NUMBER,
  distributionpoint_link_id NUMBER,
  wearer_link_id NUMBER,
  dayslate NUMBER DEFAULT 0,
  batchnumber VARCHAR2(30),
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
  freetext VARCHAR2(200),
  startdate DATE,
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

-- Weighing history. WEIGHINGHISTORY keeps the weighings (soil and clean weight in kg) of a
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
  timestamp TIMESTAMP,
  invoiceline_id NUMBER,
  quantity NUMBER DEFAULT 0 NOT NULL
);

CREATE TABLE PRODUCT (
  product_id NUMBER NOT NULL PRIMARY KEY,
  weighingcategory_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  code VARCHAR2(20),
  typeofmerchandise NUMBER DEFAULT 1 NOT NULL,
  color_id NUMBER,
  image_id NUMBER,
  bulkpackingactivestocktype NUMBER DEFAULT 0,
  eannumber NUMBER DEFAULT -999 NOT NULL,
  registrationunit_id NUMBER,
  wiperbox CHAR(1) DEFAULT 'N' NOT NULL,
  supplier_id NUMBER,
  productsortgroup_id NUMBER,
  legacyproductcode VARCHAR2(20),
  sizetype_id NUMBER,
  -- the flags that decide whether a Cart Assistant's packing note line is filled
  -- (unique pool items, packs, products whose passive stock is recorded)
  uniquepoolitem CHAR(1) DEFAULT 'N' NOT NULL,
  pack CHAR(1) DEFAULT 'N' NOT NULL,
  recordpassivestock CHAR(1) DEFAULT 'N' NOT NULL,
  -- whether the product is active; a dispenser's issue line issues a garment of an active one only
  active CHAR(1) DEFAULT 'Y' NOT NULL
);

-- the references to products, as the *_LINK tables above: a link's id is the id of the product
CREATE VIEW PRODUCT_LINK AS SELECT product_id product_link_id, product_id, code FROM PRODUCT;

-- distribution points of a department; the rooms of a department, each at a distribution point
CREATE TABLE DISTRIBUTIONPOINT (
  distributionpoint_id NUMBER NOT NULL PRIMARY KEY,
  department_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  distributionpointnumber NUMBER,
  description VARCHAR2(100),
  -- counted Y/N: whether the stock of the distribution point is counted
  counted CHAR(1) DEFAULT 'N' NOT NULL,
  truckloadingposition VARCHAR2(50),
  deliverypoint_id NUMBER,
  nooftransportlabels NUMBER DEFAULT 0 NOT NULL,
  gdexported CHAR(1) DEFAULT 'N' NOT NULL,
  -- the distribution point's own cost center, which the dispensers' files name (else its department's)
  costcenter_id NUMBER,
  -- whether the distribution point is active; a KR dispenser's wearer line (400) names an active one
  active CHAR(1) DEFAULT 'Y' NOT NULL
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

-- XML web services: a business unit's code, the customers' departments and distribution
-- points with their product lists (products, sizes and finishing methods described per language),
-- the customers' coming delivery dates, contact categories and what a contact logged by a web
-- service holds, soil counts and their lines, and the web-service log.
UPDATE BUSINESSUNIT SET code = '01' WHERE businessunit_id = 1;

CREATE TABLE DEPARTMENT (
  department_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  departmentnumber NUMBER NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  occupancy NUMBER DEFAULT 0 NOT NULL,
  standardpackamount CHAR(1) DEFAULT 'N' NOT NULL,
  active CHAR(1) DEFAULT 'Y' NOT NULL,
  costcenter_id NUMBER,
  gdexported CHAR(1) DEFAULT 'N' NOT NULL,
  UNIQUE (customer_id, departmentnumber)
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
  timestamp TIMESTAMP,
  code VARCHAR2(20),
  legacysizecode VARCHAR2(20)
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
  timestamp TIMESTAMP,
  pricefactor NUMBER DEFAULT 1 NOT NULL,
  code VARCHAR2(20)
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
  timestamp TIMESTAMP,
  orderingmethod NUMBER DEFAULT 1 NOT NULL,
  countsequence NUMBER DEFAULT 0 NOT NULL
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
CREATE TABLE CONTACTCATEGORY_DESC (
  contactcategory_id NUMBER NOT NULL,
  language_id NUMBER NOT NULL,
  description VARCHAR2(100),
  PRIMARY KEY (contactcategory_id, language_id)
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
  timestamp TIMESTAMP,
  code VARCHAR2(50),
  customer VARCHAR2(50)
);
CREATE SEQUENCE WEBSERVICELOG_SEQ;

-- Contract purchase orders. A contract's PURCHASEORDERTYPE says how its invoices use POs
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
  timestamp TIMESTAMP,
  documenttype NUMBER DEFAULT 1,
  prebilledamount NUMBER DEFAULT 0,
  totalamountexclvat NUMBER DEFAULT 0,
  currency_id NUMBER,
  invoicetype NUMBER DEFAULT 2 NOT NULL,
  debtorcustomer_id NUMBER,
  invoicefrequency_id NUMBER,
  emailstatus NUMBER DEFAULT 0 NOT NULL,
  paidamount NUMBER,
  showonweb NUMBER DEFAULT 0 NOT NULL,
  stopnumber NUMBER DEFAULT -1 NOT NULL,
  creditedinvoiceheader_id NUMBER,
  costcenter_id NUMBER,
  businessunit_id NUMBER,
  routecontrol_id NUMBER,
  paythisamount NUMBER DEFAULT 0,
  invoicecomments VARCHAR2(2000),
  paymenttermsduedate DATE,
  nextperiodstartdate DATE,
  nextperiodenddate DATE,
  parentinvoiceheader_id NUMBER,
  startdate DATE,
  enddate DATE,
  requisitionnumber VARCHAR2(35),
  invoicejobscheduler_id NUMBER,
  edistatus NUMBER DEFAULT 0 NOT NULL,
  purchaseorder VARCHAR2(35),
  paymenttermsdescription VARCHAR2(100),
  totalplusadjustment NUMBER DEFAULT 0 NOT NULL,
  totalminusadjustment NUMBER DEFAULT 0 NOT NULL,
  adjustmentreason_id NUMBER,
  cashcollected NUMBER DEFAULT 0 NOT NULL,
  checknumber VARCHAR2(30)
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
  timestamp TIMESTAMP,
  product_id NUMBER,
  sizedefinition_id NUMBER,
  finishingmethod_id NUMBER,
  invoicelinesubtype NUMBER DEFAULT 0 NOT NULL,
  currentquantity NUMBER DEFAULT 0,
  extend CHAR(1) DEFAULT 'N' NOT NULL,
  billedqty NUMBER DEFAULT 0 NOT NULL,
  price NUMBER DEFAULT 0 NOT NULL,
  discountpercentage NUMBER DEFAULT 0 NOT NULL,
  taxamount NUMBER DEFAULT 0 NOT NULL,
  costcenter_id NUMBER,
  turnovergroup_id NUMBER,
  processingbusinessunit_id NUMBER,
  wearer_id NUMBER,
  pricefactor NUMBER DEFAULT 1 NOT NULL,
  remark VARCHAR2(300),
  weighingcategory_id NUMBER,
  creditedinvoiceline_id NUMBER,
  taxgroup_id NUMBER,
  code VARCHAR2(20),
  adjustmentbilledqty NUMBER DEFAULT 0 NOT NULL,
  service NUMBER DEFAULT 1 NOT NULL,
  overamount NUMBER DEFAULT 0 NOT NULL,
  percentage NUMBER DEFAULT 0 NOT NULL,
  adjustmentdeliveredqty NUMBER DEFAULT 0 NOT NULL,
  adjustmentreason_id NUMBER,
  adjustmentamount NUMBER DEFAULT 0 NOT NULL,
  adjustmentpdaamount NUMBER DEFAULT 0 NOT NULL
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

-- Credit-card transactions and the payment gateways. A customer pays by PAYMENTTYPE (2 credit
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

CREATE TABLE CURRENCY (
  currency_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(10) NOT NULL,
  invoiceamountdecimals NUMBER DEFAULT 2 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  exchangerate NUMBER DEFAULT 1 NOT NULL,
  decimals NUMBER DEFAULT 4 NOT NULL
);

CREATE TABLE ADDRESS (
  address_id NUMBER NOT NULL PRIMARY KEY,
  zipcode VARCHAR2(20),
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  street VARCHAR2(100),
  city VARCHAR2(100),
  state VARCHAR2(50),
  street2 VARCHAR2(100),
  county VARCHAR2(100)
);

CREATE TABLE CUSTOMERBILLINGINFO (
  customerbillinginfo_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL UNIQUE,
  profilenumber VARCHAR2(50),
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  sendinvoiceby NUMBER DEFAULT 0 NOT NULL,
  senddirectinvoicebyemail CHAR(1) DEFAULT 'N' NOT NULL,
  invoiceemail VARCHAR2(200),
  paymentterms_id NUMBER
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

-- Invoice generation and the turnover forecast. The simulated invoicing of a business unit's
-- customers (CUSTOMER.defaultinvoicebu_id) per week: per entry of a customer's product list
-- (PRODUCTLISTPERCUSTOMER; billingmethod 1 rent, 2 wash, 3 both; prices and discounts per price type;
-- billingdays Y/N per weekday, Monday first) a rent line (invoice line type 1) on the pieces in
-- circulation per week, a wash line (2) on the pieces delivered by the processed delivery notes (DELIVERYNOTE,
-- status DN 1 batch open, 2 closed, 3 processed) or expected (deliveryquantity) at the customer's
-- delivery days without a note, and replacement and loss lines (7; loss is subtype 1). The types a plant
-- invoices on are its PLANTINVOICELINETYPE rows. A line books its turnover on the customer's turnover group
-- for its type (CUSTOMERTURNOVERGROUP; a row without a type or tax group holds for all). The forecast is
-- stored per business unit, year and week (TURNOVERFORECASTHEADER, YEAR quoted as above) and per customer
-- and turnover group (TURNOVERFORECASTDETAIL). Lines carry special charges (CUSTOMERSPECIALCHARGE: a
-- percentage of the line, or the customer's amount per piece) and a customer's activities are invoiced by
-- the business unit of each (CUSTOMERACTIVITY). Earlier replacement lines (INVOICELINE with product, subtype,
-- current quantity and EXTEND Y when their billed quantity took in earlier days) count with US delivery days.

CREATE TABLE COUNTRY (
  country_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(10) NOT NULL,
  currency_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  description VARCHAR2(100)
);

CREATE TABLE TAXGROUP (
  taxgroup_id NUMBER NOT NULL PRIMARY KEY,
  country_id NUMBER NOT NULL,
  code VARCHAR2(20) NOT NULL,
  description VARCHAR2(100),
  percentage NUMBER DEFAULT 0 NOT NULL,
  defaulttaxgroup CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  exportcode VARCHAR2(20)
);

CREATE TABLE TURNOVERGROUP (
  turnovergroup_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE CUSTOMERTURNOVERGROUP (
  customerturnovergroup_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  invoicelinetype_id NUMBER,
  taxgroup_id NUMBER,
  turnovergroup_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE INVOICELINETYPE (
  invoicelinetype_id NUMBER NOT NULL PRIMARY KEY,
  factorydescription VARCHAR2(100) NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  turnovergroup_id NUMBER,
  eannumber NUMBER DEFAULT 0 NOT NULL
);

CREATE TABLE PLANTINVOICELINETYPE (
  plantinvoicelinetype_id NUMBER NOT NULL PRIMARY KEY,
  plant_id NUMBER NOT NULL,
  invoicelinetype_id NUMBER NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  UNIQUE (plant_id, invoicelinetype_id)
);

CREATE TABLE SPECIALCHARGE (
  specialcharge_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL,
  description VARCHAR2(100),
  percentage NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE CUSTOMERSPECIALCHARGE (
  customerspecialcharge_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  invoicelinetype_id NUMBER,
  specialcharge_id NUMBER NOT NULL,
  amount NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  fixedamount CHAR(1) DEFAULT 'N' NOT NULL,
  minimumamount NUMBER,
  maximumamount NUMBER
);

CREATE TABLE CUSTOMERACTIVITY (
  customeractivity_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  code VARCHAR2(20) NOT NULL,
  description VARCHAR2(100),
  invoicebusinessunit_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  activity_id NUMBER,
  processbusinessunit_id NUMBER,
  internalprocessingbu_id NUMBER
);

CREATE TABLE PRODUCTLISTPERCUSTOMER (
  productlistpercustomer_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER NOT NULL,
  finishingmethod_id NUMBER NOT NULL,
  customcode VARCHAR2(20),
  customdescription VARCHAR2(100),
  billingmethod NUMBER DEFAULT 1 NOT NULL,
  soilcountmethod NUMBER DEFAULT 0 NOT NULL,
  processbusinessunit_id NUMBER,
  customeractivity_id NUMBER,
  circulationquantity NUMBER DEFAULT 0 NOT NULL,
  deliveryquantity NUMBER DEFAULT 0 NOT NULL,
  rentprice NUMBER DEFAULT 0 NOT NULL,
  washprice NUMBER DEFAULT 0 NOT NULL,
  replacementprice NUMBER DEFAULT 0 NOT NULL,
  rentdiscount NUMBER DEFAULT 0 NOT NULL,
  washdiscount NUMBER DEFAULT 0 NOT NULL,
  replacementdiscount NUMBER DEFAULT 0 NOT NULL,
  residualvalue NUMBER DEFAULT 0 NOT NULL,
  losschargepercentage NUMBER DEFAULT 0 NOT NULL,
  specialsizepercentage NUMBER DEFAULT 0 NOT NULL,
  changesperweek NUMBER DEFAULT 0 NOT NULL,
  billingdays VARCHAR2(7) DEFAULT 'NNNNNNN' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  minqtytodeliver NUMBER DEFAULT 0 NOT NULL,
  maxqtytodeliver NUMBER DEFAULT 0 NOT NULL,
  dateactive DATE,
  dateinactive DATE,
  residualvaluescheme_id NUMBER,
  eannumber NUMBER DEFAULT 0 NOT NULL,
  nannumber NUMBER DEFAULT 0 NOT NULL,
  allowreturntostock NUMBER DEFAULT 0,
  emblemtemplate_id NUMBER,
  delayedevenexchange NUMBER DEFAULT -1 NOT NULL,
  deedeliveryscheme_id NUMBER
);

CREATE TABLE DELIVERYNOTE (
  deliverynote_id NUMBER NOT NULL PRIMARY KEY,
  deliverynotenumber NUMBER NOT NULL,
  customer_id NUMBER NOT NULL,
  businessunit_id NUMBER NOT NULL,
  deliverydate DATE NOT NULL,
  status_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE DELIVERYNOTELINE (
  deliverynoteline_id NUMBER NOT NULL PRIMARY KEY,
  deliverynote_id NUMBER NOT NULL,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER NOT NULL,
  finishingmethod_id NUMBER NOT NULL,
  deliveredquantity NUMBER DEFAULT 0 NOT NULL,
  replacementquantity NUMBER DEFAULT 0 NOT NULL,
  lossquantity NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE TURNOVERFORECASTHEADER (
  turnoverforecastheader_id NUMBER NOT NULL PRIMARY KEY,
  businessunit_id NUMBER NOT NULL,
  forecastdate DATE NOT NULL,
  "YEAR" NUMBER NOT NULL,
  week NUMBER NOT NULL,
  totalamount NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  UNIQUE (businessunit_id, "YEAR", week)
);
CREATE SEQUENCE TURNOVERFORECASTHEADER_SEQ;

CREATE TABLE TURNOVERFORECASTDETAIL (
  turnoverforecastdetail_id NUMBER NOT NULL PRIMARY KEY,
  turnoverforecastheader_id NUMBER NOT NULL,
  customer_id NUMBER NOT NULL,
  debtorcustomer_id NUMBER NOT NULL,
  turnovergroup_id NUMBER NOT NULL,
  amount NUMBER DEFAULT 0 NOT NULL,
  amountinplantcurrency NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE TURNOVERFORECASTDETAIL_SEQ;

-- the statuses of the delivery notes; the forecast process; plant 01 books on turnover groups and its
-- scheduled forecast covers the 4 weeks from next week on; its country, tax group and invoice line types
INSERT INTO STATUS (status_id, statustype, code) VALUES (1601, 'DN', '1');
INSERT INTO STATUS (status_id, statustype, code) VALUES (1602, 'DN', '2');
INSERT INTO STATUS (status_id, statustype, code) VALUES (1603, 'DN', '3');
INSERT INTO PROCESS (PROCESS_ID, DESCRIPTION, LOGFILENAME) SELECT 35, 'Turnover forecast', 'TurnoverForecast'
  FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PROCESS WHERE PROCESS_ID = 35);
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (1601, 1, 'USETURNOVERGROUP', 'Y', 'B', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (1602, 1, 'TURNOVERFORECASTWEEKS', '4', 'I', 'Y');
INSERT INTO COUNTRY (country_id, code, currency_id) VALUES (1, 'US', 1);
UPDATE PLANT SET language_id = 1, country_id = 1 WHERE plant_id = 1;
INSERT INTO TAXGROUP (taxgroup_id, country_id, code, description, percentage, defaulttaxgroup) VALUES (1601, 1, 'STD', 'Standard rate', 20, 'Y');
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) VALUES (1, 'Rent');
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) VALUES (2, 'Wash');
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) VALUES (7, 'Replacement');
INSERT INTO PLANTINVOICELINETYPE (plantinvoicelinetype_id, plant_id, invoicelinetype_id, description) VALUES (1601, 1, 1, 'Rental');
INSERT INTO PLANTINVOICELINETYPE (plantinvoicelinetype_id, plant_id, invoicelinetype_id, description) VALUES (1602, 1, 2, 'Washing');
INSERT INTO PLANTINVOICELINETYPE (plantinvoicelinetype_id, plant_id, invoicelinetype_id, description) VALUES (1603, 1, 7, 'Replacements');
INSERT INTO TURNOVERGROUP (turnovergroup_id, code, description) VALUES (1601, 'RENT', 'Linen rental');
INSERT INTO TURNOVERGROUP (turnovergroup_id, code, description) VALUES (1602, 'LAUNDRY', 'Laundry services');

-- customer 1601 of business unit 1, delivered on Monday (its billing day) and Thursday: 100 towels in
-- circulation at 0.50 a week, 40 delivered at each delivery at 0.80; 20 sheets (washing only) at 1.20;
-- rent books on turnover group RENT, the rest on LAUNDRY
INSERT INTO PRODUCT (product_id, code, typeofmerchandise) VALUES (1601, 'TOWEL', 1);
INSERT INTO PRODUCT (product_id, code, typeofmerchandise) VALUES (1602, 'SHEET', 1);
INSERT INTO PRODUCT_DESC (product_id, language_id, description) VALUES (1601, 1, 'Towel');
INSERT INTO PRODUCT_DESC (product_id, language_id, description) VALUES (1602, 1, 'Sheet');
INSERT INTO CUSTOMER (customer_id, customernumber, name, defaultinvoicebu_id, currency_id, country_id)
  VALUES (1601, 1601, 'Forecast Customer', 1, 1, 1);
INSERT INTO CUSTOMERDELIVERYSCHEME (customerdeliveryscheme_id, customer_id, dayofweek, billingday) VALUES (1601, 1601, 1, 'Y');
INSERT INTO CUSTOMERDELIVERYSCHEME (customerdeliveryscheme_id, customer_id, dayofweek, billingday) VALUES (1602, 1601, 4, 'N');
INSERT INTO PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id, finishingmethod_id,
  billingmethod, processbusinessunit_id, circulationquantity, deliveryquantity, rentprice, washprice, replacementprice)
  VALUES (1601, 1601, 1601, 1, 1, 3, 1, 100, 40, 0.5, 0.8, 6);
INSERT INTO PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id, finishingmethod_id,
  billingmethod, processbusinessunit_id, circulationquantity, deliveryquantity, rentprice, washprice, replacementprice)
  VALUES (1602, 1601, 1602, 1, 1, 2, 1, 0, 20, 0, 1.2, 15);
INSERT INTO CUSTOMERTURNOVERGROUP (customerturnovergroup_id, customer_id, invoicelinetype_id, turnovergroup_id) VALUES (1601, 1601, 1, 1601);
INSERT INTO CUSTOMERTURNOVERGROUP (customerturnovergroup_id, customer_id, invoicelinetype_id, turnovergroup_id) VALUES (1602, 1601, NULL, 1602);

-- Garment, product and scan-station screens. MOBILEDEVICE: a plant's hand-helds and the
-- assistants each runs. SOUNDCONFIGURATION: the sound file a scan station plays at an event of a
-- category ('Sort' holds the sorting positions' sounds); an exclude flag 'Y' marks a configuration that
-- stands outside final inspection, stock-room shipping or cleanroom batches. WEARER: a customer's
-- wearers and their My Uniform Assistant login (PASSWORD as ABSCripto encrypts it); MUAWEARERPROFILE's id
-- is the wearer's (WELCOMESTATUS 0 not sent, 1 sent, 2 wearer active). COLOR: emblem and product colours
-- (USEDFOREMBLEMDEFINITION 1 embroidery, 2 transfer, 3 both). IMAGE: garment pictures for a product's
-- repair points. FLAG_DESC, FLAGOPTIONS: a flag's descriptions and the dialogs it shows in. UNIQUEITEM:
-- garments and items by the ID on their chip or label, with the active stock location they are stored
-- at. ACTIVESTOCKLOCATION: a business unit's stock shelves (section, location, scanned ID), with the
-- weekdays (1 Monday) and delivery schemes whose items they take, the locations next to them and, with
-- multiple storage, the products and customers they hold. UNIQUEIDCONFIGURATION: ranges of ID codes of a
-- plant (PACKAGETYPE 2: the IDs scanned at stock locations).
CREATE TABLE MOBILEDEVICE (
  mobiledevice_id NUMBER NOT NULL PRIMARY KEY,
  plant_id NUMBER NOT NULL,
  code VARCHAR2(20) NOT NULL,
  description VARCHAR2(100),
  routeassistant CHAR(1) DEFAULT 'N' NOT NULL,
  routeassistantversion VARCHAR2(30),
  linenassistant CHAR(1) DEFAULT 'N' NOT NULL,
  packingassistant CHAR(1) DEFAULT 'N' NOT NULL,
  pickingassistant CHAR(1) DEFAULT 'N' NOT NULL,
  routeassistantsoilscan CHAR(1) DEFAULT 'N' NOT NULL,
  pdaperlinterface CHAR(1) DEFAULT 'N' NOT NULL,
  initialloadrequired CHAR(1) DEFAULT 'Y' NOT NULL,
  lastloadstarttimestamp TIMESTAMP,
  active CHAR(1) DEFAULT 'Y' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  UNIQUE (plant_id, code)
);
CREATE SEQUENCE MOBILEDEVICE_SEQ START WITH 1300;
INSERT INTO MOBILEDEVICE (mobiledevice_id, plant_id, code, description, routeassistant) VALUES (1201, 1, 'PDA01', 'Route hand-held 1', 'Y');

CREATE SEQUENCE SOUNDCONFIGURATION_SEQ START WITH 1300;
INSERT INTO SOUNDCONFIGURATION (soundconfiguration_id, categorydescription, description, soundfile) VALUES (1201, 'General', 'Scan accepted', 'ok.wav');
INSERT INTO SOUNDCONFIGURATION (soundconfiguration_id, categorydescription, description, soundfile) VALUES (1202, 'General', 'Scan refused', 'error.wav');
INSERT INTO SOUNDCONFIGURATION (soundconfiguration_id, categorydescription, description, soundfile, excludefinalinspection)
  VALUES (1203, 'Final inspection', 'Garment rejected', 'reject.wav', 'N');
INSERT INTO SOUNDCONFIGURATION (soundconfiguration_id, categorydescription, description, soundfile, excludestockroomshipping)
  VALUES (1204, 'Stock room shipping', 'Wrong order', 'wrongorder.wav', 'N');
INSERT INTO SOUNDCONFIGURATION (soundconfiguration_id, categorydescription, description, soundfile, excludecleanroombatches)
  VALUES (1205, 'Cleanroom batches', 'Batch complete', 'batch.wav', 'N');
INSERT INTO SOUNDCONFIGURATION (soundconfiguration_id, categorydescription, description, soundfile) VALUES (1206, 'Sort', 'Sort position 1', 'sort1.wav');

CREATE TABLE WEARER (
  wearer_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  wearernumber NUMBER NOT NULL,
  fullname VARCHAR2(100),
  active CHAR(1) DEFAULT 'Y' NOT NULL,
  webwearer CHAR(1) DEFAULT 'N' NOT NULL,
  emailaddress VARCHAR2(100),
  password VARCHAR2(200),
  language_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  lockernumber VARCHAR2(20),
  firstname VARCHAR2(100),
  searchname VARCHAR2(100),
  sex CHAR(1),
  customeremployeenumber VARCHAR2(30),
  emblemname VARCHAR2(100),
  dateactive DATE,
  dateinactive DATE,
  dummyforpool CHAR(1) DEFAULT 'N' NOT NULL,
  remark VARCHAR2(2000),
  flag_id NUMBER,
  flagstartdate DATE,
  garmentsbudgetchangedate DATE,
  sequencenumber NUMBER DEFAULT 1 NOT NULL,
  cardnumber VARCHAR2(30),
  dispensecredit NUMBER DEFAULT 0 NOT NULL,
  distributionpoint_id NUMBER,
  deliverypoint_id NUMBER,
  garmentdispenser_id NUMBER,
  locker_id NUMBER,
  wearerfunction_id NUMBER,
  employmentflag_id NUMBER,
  employmentflagstartdate DATE,
  UNIQUE (customer_id, wearernumber)
);
CREATE SEQUENCE WEARER_SEQ START WITH 1300;
INSERT INTO WEARER (wearer_id, customer_id, wearernumber, fullname) VALUES (1201, 1601, 1, 'Anna Jansen');
INSERT INTO WEARER (wearer_id, customer_id, wearernumber, fullname, webwearer, emailaddress, password)
  VALUES (1202, 1601, 2, 'Ben Smit', 'Y', 'ben.smit@customer.example', 'iGVNE9rWjiEHzFBazz4sTQ==');
INSERT INTO MUAWEARERPROFILE (muawearerprofile_id, welcomestatus, lastwebactivetimestamp) VALUES (1202, 2, TIMESTAMP '2025-03-03 08:15:00');

CREATE TABLE COLOR (
  color_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL UNIQUE,
  description VARCHAR2(100),
  customcolor CHAR(1) DEFAULT 'N' NOT NULL,
  usedforemblemdefinition NUMBER DEFAULT 3 NOT NULL,
  usedforemblemtypecompany CHAR(1) DEFAULT 'N' NOT NULL,
  usedforemblemtypename CHAR(1) DEFAULT 'N' NOT NULL,
  usedforemblemtypeother CHAR(1) DEFAULT 'N' NOT NULL,
  usedforemblemtypetitle CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
INSERT INTO COLOR (color_id, code, description, usedforemblemdefinition, usedforemblemtypecompany, usedforemblemtypename,
  usedforemblemtypeother, usedforemblemtypetitle) VALUES (1201, 'WHITE', 'White', 3, 'Y', 'Y', 'Y', 'Y');
INSERT INTO COLOR (color_id, code, description, usedforemblemdefinition, usedforemblemtypecompany, usedforemblemtypename)
  VALUES (1202, 'NAVY', 'Navy blue', 1, 'Y', 'Y');
INSERT INTO COLOR (color_id, code, description, usedforemblemdefinition, usedforemblemtypetitle) VALUES (1203, 'RED', 'Red', 2, 'Y');
INSERT INTO COLOR (color_id, code, description, customcolor, usedforemblemdefinition, usedforemblemtypecompany)
  VALUES (1204, 'GOLD01', 'Customer gold', 'Y', 3, 'Y');

CREATE TABLE IMAGE (
  image_id NUMBER NOT NULL PRIMARY KEY,
  description VARCHAR2(100),
  imagedata BLOB,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  code VARCHAR2(20)
);
INSERT INTO IMAGE (image_id, description, imagedata) VALUES (1201, 'Jacket front',
  X'89504E470D0A1A0A0000000D4948445200000010000000100802000000909168360000001649444154789C6390B3E92109318C6A18D5307C350000D9A1E601CF8BAEF80000000049454E44AE426082');

CREATE TABLE FLAG_DESC (
  flag_id NUMBER NOT NULL,
  language_id NUMBER NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  PRIMARY KEY (flag_id, language_id)
);
CREATE TABLE FLAGOPTIONS (
  flagoptions_id NUMBER NOT NULL PRIMARY KEY,
  flag_id NUMBER NOT NULL,
  dialogs_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  confirmscan CHAR(1) DEFAULT 'N' NOT NULL,
  showflag CHAR(1) DEFAULT 'N' NOT NULL,
  soundfile VARCHAR2(200)
);
INSERT INTO FLAG (flag_id, code) VALUES (1201, 'REPAIR');
INSERT INTO FLAG (flag_id, code) VALUES (1202, 'NOEMB');
INSERT INTO FLAG_DESC (flag_id, language_id, description) VALUES (1201, 1, 'Needs repair');
INSERT INTO FLAG_DESC (flag_id, language_id, description) VALUES (1202, 1, 'Emblem missing');
INSERT INTO FLAGOPTIONS (flagoptions_id, flag_id, dialogs_id) VALUES (1201, 1201, 2);

CREATE TABLE DELIVERYSCHEME (
  deliveryscheme_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
INSERT INTO DELIVERYSCHEME (deliveryscheme_id, code, description) VALUES (1201, 'W1', 'Weekly');
INSERT INTO DELIVERYSCHEME (deliveryscheme_id, code, description) VALUES (1202, 'W2', 'Twice a week');

CREATE TABLE ACTIVESTOCKLOCATION (
  activestocklocation_id NUMBER NOT NULL PRIMARY KEY,
  businessunit_id NUMBER NOT NULL,
  section VARCHAR2(20) NOT NULL,
  location VARCHAR2(20) NOT NULL,
  uniqueid VARCHAR2(30),
  priority NUMBER DEFAULT 9999 NOT NULL,
  active CHAR(1) DEFAULT 'Y' NOT NULL,
  maximumlength NUMBER(5,2),
  maximumwidth NUMBER(5,2),
  multiplestorageallowed CHAR(1) DEFAULT 'N' NOT NULL,
  multiplecustomersallowed CHAR(1) DEFAULT 'N' NOT NULL,
  multipleproductsizeallowed CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  occupiedbyroute_id NUMBER
);
CREATE SEQUENCE ACTIVESTOCKLOCATION_SEQ START WITH 1300;
CREATE TABLE ACTIVESTOCKLOCATIONDAY (
  activestocklocationday_id NUMBER NOT NULL PRIMARY KEY,
  activestocklocation_id NUMBER NOT NULL,
  dayofweek NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE ACTIVESTOCKLOCATIONDAY_SEQ START WITH 1300;
CREATE TABLE ACTIVESTOCKLOCATIONDELSCHEME (
  activestocklocationdelscheme_id NUMBER NOT NULL PRIMARY KEY,
  activestocklocation_id NUMBER NOT NULL,
  deliveryscheme_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE ACTIVESTOCKLOCATIONDELSCHEME_SEQ START WITH 1300;
CREATE TABLE ACTIVESTOCKLOCATIONADJACENT (
  activestocklocationadjacent_id NUMBER NOT NULL PRIMARY KEY,
  activestocklocation_id NUMBER NOT NULL,
  adjacentlocation_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE ACTIVESTOCKLOCATIONADJACENT_SEQ START WITH 1300;
CREATE TABLE ACTIVESTOCKLOCATIONCONTENT (
  activestocklocationcontent_id NUMBER NOT NULL PRIMARY KEY,
  activestocklocation_id NUMBER NOT NULL,
  product_id NUMBER NOT NULL,
  customer_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  sizedefinition_id NUMBER,
  finishingmethod_id NUMBER
);
CREATE SEQUENCE ACTIVESTOCKLOCATIONCONTENT_SEQ START WITH 1300;
INSERT INTO ACTIVESTOCKLOCATION (activestocklocation_id, businessunit_id, section, location, uniqueid, priority, maximumlength,
  maximumwidth, multiplestorageallowed, multiplecustomersallowed) VALUES (1201, 1, 'A', '01', 'LOC0001', 10, 120, 80, 'Y', 'Y');
INSERT INTO ACTIVESTOCKLOCATION (activestocklocation_id, businessunit_id, section, location, uniqueid, priority, maximumlength,
  maximumwidth) VALUES (1202, 1, 'A', '02', 'LOC0002', 20, 120, 80);
INSERT INTO ACTIVESTOCKLOCATIONDAY (activestocklocationday_id, activestocklocation_id, dayofweek) VALUES (1201, 1201, 1);
INSERT INTO ACTIVESTOCKLOCATIONADJACENT (activestocklocationadjacent_id, activestocklocation_id, adjacentlocation_id)
  VALUES (1201, 1201, 1202);

CREATE TABLE UNIQUEITEM (
  uniqueitem_id NUMBER NOT NULL PRIMARY KEY,
  primaryid VARCHAR2(30) NOT NULL,
  customer_id NUMBER,
  product_id NUMBER,
  sizedefinition_id NUMBER,
  activestocklocation_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  finishingmethod_id NUMBER,
  poolitem NUMBER DEFAULT 0 NOT NULL,
  distributionpoint_id NUMBER,
  secondaryid VARCHAR2(30),
  businessunit_id NUMBER,
  relatedcustomer_id NUMBER,
  productlistpercustomer_id NUMBER,
  department_id NUMBER,
  lastdistributionpoint_id NUMBER,
  status_id NUMBER,
  stay_id NUMBER,
  prevstay_id NUMBER,
  staychangedate TIMESTAMP,
  lastscandate TIMESTAMP,
  customerowned CHAR(1) DEFAULT 'N',
  quitdate DATE,
  residualvalue NUMBER DEFAULT 0 NOT NULL,
  lastcustomer_id NUMBER,
  washestotal NUMBER DEFAULT 0 NOT NULL,
  wearerinventory_id NUMBER,
  prevstatus_id NUMBER,
  statuschangedate TIMESTAMP,
  wearer_id NUMBER,
  createdbyra NUMBER,
  idcodesequencenumber NUMBER,
  startrentfrom NUMBER DEFAULT 0,
  garmentsequencenumber NUMBER DEFAULT 0,
  lastinscandate TIMESTAMP,
  lastwearer_id NUMBER
);
CREATE SEQUENCE UNIQUEITEM_SEQ START WITH 1300;
INSERT INTO UNIQUEITEM (uniqueitem_id, primaryid, customer_id, product_id, activestocklocation_id) VALUES (1201, 'UI0001', 1601, 1601, 1201);
INSERT INTO UNIQUEITEM (uniqueitem_id, primaryid, customer_id, product_id, activestocklocation_id) VALUES (1202, 'UI0002', 1701, 1601, 1201);
INSERT INTO UNIQUEITEM (uniqueitem_id, primaryid, customer_id, product_id) VALUES (1203, 'UI0003', 1601, 1602);

CREATE TABLE UNIQUEIDCONFIGURATION (
  uniqueidconfiguration_id NUMBER NOT NULL PRIMARY KEY,
  plant_id NUMBER NOT NULL,
  packagetype NUMBER NOT NULL,
  length NUMBER NOT NULL,
  minimumrange VARCHAR2(30),
  maximumrange VARCHAR2(30),
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  format NUMBER DEFAULT 1,
  -- a range that generates the ID codes of a business unit's garments, which the IMP_GD import looks up
  generateidcodes CHAR(1) DEFAULT 'N' NOT NULL,
  businessunit NUMBER
);
INSERT INTO UNIQUEIDCONFIGURATION (uniqueidconfiguration_id, plant_id, packagetype, length, minimumrange, maximumrange)
  VALUES (1201, 1, 2, 7, 'LOC0000', 'LOC9999');

-- Packing assistant services. PDASETTINGS: the packing assistant's settings of a mobile
-- device (flags Y/N; the numeric settings choose how the device's screens work, 0 off), for a plant
-- department (PLANTDEPARTMENT) of its plant; the plant's address; the ID code ranges of containers are
-- UNIQUEIDCONFIGURATION rows of PACKAGETYPE 3. PACKINGNOTE: what is packed for a distribution point, for
-- a stop (STOPNUMBER) of a route control, in a transport article (a product), with its STATUS of type PN
-- (10 new, 20 in progress, 30 packed, 40 cancelled) and, once processed, when (PROCESSEDDATE) and by which
-- employee; PACKINGNOTELINE: the pieces of a product, size and finishing method to deliver and packed, and
-- the bundles scanned; the customer's product line limits what is delivered (MIN/MAXQTYTODELIVER, 0 none).
-- CONTAINER: the containers by the ID code on them; PACKINGNOTECONTAINER: the containers a note is packed
-- in, numbered in the order they are weighed. UNIQUEITEM: a pool item (POOLITEM 1) goes to the
-- distribution point it is packed for, and its scan (transaction type 230) names the packing note;
-- UNIQUEBUNDLE: bundles of pool items by their ID code. CUSTOMERINSTRUCTION: a customer's instructions to
-- the packers, in order, each a text compressed in the zlib format whose first character marks its kind
-- and is not shown. A route has a number and a description; a flag a priority (highest first), colour
-- and whether it goes along with the garment (TRANSFER 1).

CREATE TABLE PLANTDEPARTMENT (
  plantdepartment_id NUMBER NOT NULL PRIMARY KEY,
  plant_id NUMBER NOT NULL,
  code VARCHAR2(20) NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  UNIQUE (plant_id, code)
);

CREATE TABLE PDASETTINGS (
  pdasettings_id NUMBER NOT NULL PRIMARY KEY,
  mobiledevice_id NUMBER NOT NULL UNIQUE,
  plant_id NUMBER NOT NULL,
  plantdepartment_id NUMBER NOT NULL,
  delnoteaddforcounting NUMBER DEFAULT 0 NOT NULL,
  allowscancontainers CHAR(1) DEFAULT 'N' NOT NULL,
  delnoteprintandprocessing NUMBER DEFAULT 0 NOT NULL,
  delnotereqemployeenumber CHAR(1) DEFAULT 'N' NOT NULL,
  acceptotherrouteday NUMBER DEFAULT 0 NOT NULL,
  outscanpoolitems NUMBER DEFAULT 0 NOT NULL,
  printcontainersticker CHAR(1) DEFAULT 'N' NOT NULL,
  scanpackingnote NUMBER DEFAULT 0 NOT NULL,
  allowscanbundles CHAR(1) DEFAULT 'N' NOT NULL,
  printorderform NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE PACKINGNOTE (
  packingnote_id NUMBER NOT NULL PRIMARY KEY,
  notenumber NUMBER NOT NULL UNIQUE,
  distributionpoint_id NUMBER NOT NULL,
  routecontrol_id NUMBER,
  stopnumber NUMBER DEFAULT 0 NOT NULL,
  transportarticle_id NUMBER,
  remark VARCHAR2(400),
  status_id NUMBER NOT NULL,
  processeddate TIMESTAMP,
  employee_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  stop_id NUMBER,
  truckloadtimestamp TIMESTAMP,
  invoiceheader_id NUMBER,
  productiondate DATE,
  deadline DATE,
  plantdepartment_id NUMBER,
  origin NUMBER DEFAULT 0 NOT NULL,
  bulkpackingnote_id NUMBER,
  prepackingnote CHAR(1) DEFAULT 'N' NOT NULL,
  reference VARCHAR2(50),
  signed CHAR(1) DEFAULT 'N' NOT NULL
);

CREATE TABLE PACKINGNOTELINE (
  packingnoteline_id NUMBER NOT NULL PRIMARY KEY,
  packingnote_id NUMBER NOT NULL,
  packingsequence NUMBER DEFAULT 0 NOT NULL,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER NOT NULL,
  finishingmethod_id NUMBER NOT NULL,
  tobedeliveredamount NUMBER DEFAULT 0 NOT NULL,
  deliveredamount NUMBER DEFAULT 0 NOT NULL,
  scannedbundles NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  putuptype NUMBER DEFAULT 0,
  bundleqty NUMBER DEFAULT 1 NOT NULL
);

CREATE TABLE CONTAINER (
  container_id NUMBER NOT NULL PRIMARY KEY,
  primaryid VARCHAR2(30) NOT NULL UNIQUE,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  description VARCHAR2(100),
  dateactive DATE,
  dateinactive DATE,
  stay_id NUMBER,
  prevstay_id NUMBER,
  staychangedate TIMESTAMP,
  -- where the container is and was (business units, distribution points, the last packing note
  -- packed in it, its last scans out and in, the days it spent at customers)
  businessunit_id NUMBER,
  lastbusinessunit_id NUMBER,
  distributionpoint_id NUMBER,
  lastdistributionpoint_id NUMBER,
  lastnotenumber NUMBER DEFAULT 0 NOT NULL,
  lastoutscandate TIMESTAMP,
  lastinscandate TIMESTAMP,
  numberofdaysatcustprev NUMBER DEFAULT 0 NOT NULL
);

CREATE TABLE PACKINGNOTECONTAINER (
  packingnotecontainer_id NUMBER NOT NULL PRIMARY KEY,
  packingnote_id NUMBER NOT NULL,
  container_id NUMBER NOT NULL,
  weighingsequencenr VARCHAR2(10),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE PACKINGNOTECONTAINER_SEQ START WITH 2400;

CREATE TABLE UNIQUEBUNDLE (
  uniquebundle_id NUMBER NOT NULL PRIMARY KEY,
  primaryid VARCHAR2(30) NOT NULL UNIQUE,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER NOT NULL,
  finishingmethod_id NUMBER NOT NULL,
  quantity NUMBER NOT NULL,
  distributionpoint_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE CUSTOMERINSTRUCTION (
  customerinstruction_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  sequencenr NUMBER DEFAULT 0 NOT NULL,
  instruction BLOB,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

INSERT INTO STATUS (status_id, statustype, code) VALUES (2301, 'PN', '1');
INSERT INTO STATUS (status_id, statustype, code) VALUES (2302, 'PN', '2');
INSERT INTO STATUS (status_id, statustype, code) VALUES (2303, 'PN', '3');
INSERT INTO TRANSACTIONTYPE (transactiontype_id, description) VALUES (230, 'Packed for a distribution point');

-- plant 01's address, packing department and container ID codes; the packing hand-held PACK01 of the
-- packing department; route 1 of plant 01 drives today with a packing note for customer 1601's ward
-- (stop 1, packed in a cart): 40 towels and 20 sheets to deliver; two pool towels, a bundle of 10 towels
-- and container C000001; employee 7 packs
INSERT INTO ADDRESS (address_id, street, city, zipcode, state) VALUES (2301, '1 Mill Road', 'Springfield', '62701', 'IL');
UPDATE PLANT SET address_id = 2301 WHERE plant_id = 1;
INSERT INTO PLANTDEPARTMENT (plantdepartment_id, plant_id, code, description) VALUES (2301, 1, 'PACK', 'Packing');
INSERT INTO UNIQUEIDCONFIGURATION (uniqueidconfiguration_id, plant_id, packagetype, length, minimumrange, maximumrange)
  VALUES (2301, 1, 3, 7, 'C000000', 'C999999');
INSERT INTO MOBILEDEVICE (mobiledevice_id, plant_id, code, description, packingassistant) VALUES (2301, 1, 'PACK01', 'Packing hand-held 1', 'Y');
INSERT INTO PDASETTINGS (pdasettings_id, mobiledevice_id, plant_id, plantdepartment_id, allowscancontainers, delnotereqemployeenumber,
  scanpackingnote, allowscanbundles) VALUES (2301, 2301, 1, 2301, 'Y', 'Y', 1, 'Y');
INSERT INTO EMPLOYEE (employee_id, employeenumber, name) VALUES (2301, 7, 'Paula Packer');
INSERT INTO PRODUCT (product_id, code, typeofmerchandise) VALUES (2301, 'CART', 1);
INSERT INTO PRODUCT_DESC (product_id, language_id, description) VALUES (2301, 1, 'Linen cart');
INSERT INTO DEPARTMENT (department_id, customer_id, departmentnumber, description) VALUES (2301, 1601, 1, 'Ward');
INSERT INTO DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description) VALUES (2301, 2301, 1, 'Ward store');
INSERT INTO ROUTE (route_id, plant_id, routenumber, description) VALUES (2301, 1, 1, 'City north');
INSERT INTO ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate) VALUES (2301, 2301, 1, CURRENT_DATE);
INSERT INTO PACKINGNOTE (packingnote_id, notenumber, distributionpoint_id, routecontrol_id, stopnumber, transportarticle_id, status_id)
  VALUES (2301, 230001, 2301, 2301, 1, 2301, 2301);
INSERT INTO PACKINGNOTELINE (packingnoteline_id, packingnote_id, packingsequence, product_id, sizedefinition_id, finishingmethod_id,
  tobedeliveredamount) VALUES (2301, 2301, 1, 1601, 1, 1, 40);
INSERT INTO PACKINGNOTELINE (packingnoteline_id, packingnote_id, packingsequence, product_id, sizedefinition_id, finishingmethod_id,
  tobedeliveredamount) VALUES (2302, 2301, 2, 1602, 1, 1, 20);
INSERT INTO UNIQUEITEM (uniqueitem_id, primaryid, product_id, sizedefinition_id, finishingmethod_id, poolitem) VALUES (2301, 'P000001', 1601, 1, 1, 1);
INSERT INTO UNIQUEITEM (uniqueitem_id, primaryid, product_id, sizedefinition_id, finishingmethod_id, poolitem) VALUES (2302, 'P000002', 1601, 1, 1, 1);
INSERT INTO UNIQUEBUNDLE (uniquebundle_id, primaryid, product_id, sizedefinition_id, finishingmethod_id, quantity) VALUES (2301, 'B000001', 1601, 1, 1, 10);
INSERT INTO CONTAINER (container_id, primaryid) VALUES (2301, 'C000001');

-- The web clients' login and route check-in. A system user works in a business unit
-- (SYSTEMUSER.BUSINESSUNIT_ID), whose users follow contacts up; the web clients keep the user's
-- workstation and business unit as preferences. A route has a manager, a route control a driver, and
-- its stops (STOP) are the customers it visits in the order of STOPNUMBER; the route check-in goes
-- through the invoices of a stop's customer on the driving date and the open contacts of its
-- customers. ROUTETRANSACTIONCATEGORY: 1 invoice adjustments, 2 orders, 3 garment transactions,
-- 4 contract adjustments, each with its tab in the route check-in when SHOWTAB_YN is Y. A contact is
-- followed up by a user or by the route (FOLLOWUPBYROUTE), may block the departure from the stop or
-- be checked before the route starts; its follow-up notes are CONTACTFOLLOWUPNOTE. A follow-up date
-- of 31 December 2999 means no follow-up. CONTACTFOLLOWUPTIME 1: follow-up dates have a time.
UPDATE SYSTEMUSER SET businessunit_id = 1 WHERE systemuser_id = 1;
CREATE SEQUENCE SYSTEMUSERPREFERENCE_SEQ;
CREATE TABLE STOP (
  stop_id NUMBER NOT NULL PRIMARY KEY,
  routecontrol_id NUMBER NOT NULL,
  customer_id NUMBER NOT NULL,
  stopnumber NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  standarddelivery_id NUMBER,
  arrivaltime TIMESTAMP,
  departuretime TIMESTAMP,
  status NUMBER DEFAULT 0 NOT NULL,
  remark VARCHAR2(200),
  customer_link_id NUMBER,
  travelminutes NUMBER DEFAULT 0 NOT NULL,
  visitminutes NUMBER DEFAULT 0 NOT NULL,
  reasoncode_id NUMBER,
  -- a stop's customer usage report (module KNT): 1 when its PDF is to be made; the Route Assistant's route
  -- end marks the route control (ROUTECONTROL.EMAILSTATUSCNTUSAGERPT) when one of its stops is
  emailstatuscntusagerpt NUMBER DEFAULT 0
);
CREATE TABLE ROUTETRANSACTIONCATEGORY (
  routetransactioncategory_id NUMBER NOT NULL PRIMARY KEY,
  description VARCHAR2(100),
  showtab_yn CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE ROUTETRANSACTIONCATEGORY_SEQ START WITH 100;
INSERT INTO ROUTETRANSACTIONCATEGORY (routetransactioncategory_id, description, showtab_yn) VALUES (1, 'Invoice adjustments', 'Y');
INSERT INTO ROUTETRANSACTIONCATEGORY (routetransactioncategory_id, description, showtab_yn) VALUES (2, 'Orders', 'Y');
INSERT INTO ROUTETRANSACTIONCATEGORY (routetransactioncategory_id, description, showtab_yn) VALUES (3, 'Garment transactions', 'N');
INSERT INTO ROUTETRANSACTIONCATEGORY (routetransactioncategory_id, description, showtab_yn) VALUES (4, 'Contract adjustments', 'N');
CREATE TABLE CONTACTFOLLOWUPNOTE (
  contactfollowupnote_id NUMBER NOT NULL PRIMARY KEY,
  contact_id NUMBER NOT NULL,
  note VARCHAR2(2000),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (2701, 1, 'CONTACTFOLLOWUPTIME', '1', 'I', 'Y');

-- route 7 of plant 1 (no longer driven), managed by ADMIN, driven on 17 June 2024 by DRIVER
-- (password driver) with one stop: customer 2701 of contract C2701, whose invoice of that day carries
-- PO-2701 on its rental line (PO-2702 may replace it) and no PO on its tax line; two open contacts of
-- the customer, the first followed up by ADMIN, with a follow-up note of the driver
INSERT INTO SYSTEMUSER (systemuser_id, name, fullname, password, active, sysadmin, singletask, language_id, usergroup_id, businessunit_id)
  VALUES (2701, 'DRIVER', 'Dan Driver', 'driver', 'Y', 'N', 'N', 1, 1, 1);
INSERT INTO CUSTOMER (customer_id, customernumber, name, defaultinvoicebu_id, currency_id, country_id)
  VALUES (2701, 2701, 'St. Mary Hospital', 1, 1, 1);
INSERT INTO ROUTE (route_id, plant_id, active, routenumber, description, managersystemuser_id) VALUES (2701, 1, 'N', 7, 'Hospital round', 1);
INSERT INTO ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate, driversystemuser_id) VALUES (2701, 2701, 1, DATE '2024-06-17', 2701);
INSERT INTO STOP (stop_id, routecontrol_id, customer_id, stopnumber) VALUES (2699, 2701, 2701, 1);
INSERT INTO CONTRACT (contract_id, code, description, purchaseordertype) VALUES (2701, 'C2701', 'Hospital linen 2701', 0);
INSERT INTO CONTRACTCUSTOMER (contractcustomer_id, contract_id, customer_id) VALUES (2701, 2701, 2701);
INSERT INTO CONTRACTPURCHASEORDER (contractpurchaseorder_id, contract_id, ponumber, startdate, enddate, povalue, settledamount, singlecustomer)
  VALUES (2701, 2701, 'PO-2701', DATE '2024-01-01', DATE '2026-12-31', 1000, 80, 'Y');
INSERT INTO CONTRACTPURCHASEORDER (contractpurchaseorder_id, contract_id, ponumber, startdate, enddate, povalue, settledamount, singlecustomer)
  VALUES (2702, 2701, 'PO-2702', DATE '2024-01-01', DATE '2026-12-31', 5000, 0, 'Y');
INSERT INTO CONTRACTPOCUSTOMER (contractpocustomer_id, contractpurchaseorder_id, customer_id, startdate, enddate)
  VALUES (2701, 2701, 2701, DATE '2024-01-01', DATE '2026-12-31');
INSERT INTO CONTRACTPOCUSTOMER (contractpocustomer_id, contractpurchaseorder_id, customer_id, startdate, enddate)
  VALUES (2702, 2702, 2701, DATE '2024-01-01', DATE '2026-12-31');
INSERT INTO INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, status_id)
  SELECT 2701, 52701, DATE '2024-06-17', 2701, status_id FROM STATUS WHERE statustype = 'IN' AND code = '1';
INSERT INTO INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, description, amount, invoicelinetype_id, contractpurchaseorder_id)
  VALUES (2701, 2701, 1, 'Rental', 80, 1, 2701);
INSERT INTO INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, description, amount, invoicelinetype_id, contractpurchaseorder_id)
  VALUES (2702, 2701, 2, 'Tax', 8, 3, NULL);
INSERT INTO CONTACT (contact_id, status, callnumber, priority, customer_id, contactnotes, newdate, createdbysystemuser_id,
  followupbysystemuser_id, followupdate, businessunit_id, followupbyroute, blockdepartureonstop, checkbeforeroutestart)
  VALUES (2701, 2, 2701, 3, 2701, 'Towels missing in the kitchen', TIMESTAMP '2024-06-14 09:00:00', 1, 1,
  TIMESTAMP '2024-06-18 10:00:00', 1, 'N', 1, 0);
INSERT INTO CONTACT (contact_id, status, callnumber, priority, customer_id, contactnotes, newdate, createdbysystemuser_id,
  followupdate, businessunit_id, followupbyroute, blockdepartureonstop, checkbeforeroutestart)
  VALUES (2702, 1, 2702, 1, 2701, 'Ask about the new sheets', TIMESTAMP '2024-06-15 11:00:00', 1,
  TIMESTAMP '2999-12-31 00:00:00', 1, 'N', 0, 1);
INSERT INTO CONTACTFOLLOWUPNOTE (contactfollowupnote_id, contact_id, note, systemuser_id, timestamp)
  VALUES (2701, 2701, 'Counted 12 towels short at the kitchen', 2701, TIMESTAMP '2024-06-17 15:30:00');

-- Truck-load and bulk-packing assistants. Statuses of packing notes (PN) as these
-- assistants read them: 10 new, 20 in progress, 30 packed, 40 cancelled; of unique items (UI): 20 and
-- 30 in circulation. Stays: type 2 (containers) 10 merged away, 20 packed, 61 loaded on the truck;
-- type 1 (items) 23 issued to a customer, 34 stored in the bulk-packing hive. Transaction types 1034 a
-- container loaded, 1035 merged, 7 a mat stored in the hive, 8 and 104 a mat packed out of it (scanned
-- itself, or found by its location). A route control loads on the truck of its TRUCKCODE (TRUCK,
-- CAPACITY containers); ROUTECONTROLEXTRAINFO (one row per route control) keeps its TRUCKLOADINGSTATUS (1
-- not started, 2 in progress, 3 finished) and BULKPACKINGSTATUS (1 not started, 2 in progress, 3
-- completed, 4 completed short). A packing note at a stop of a route control (STOP_ID) comes on the route
-- control when it is assigned to it, and is loaded at TRUCKLOADTIMESTAMP; a container loaded or merged is
-- scanned (CONTAINERSCAN). PACKINGNOTELINE.PUTUPTYPE 2 and 4 are packed in bulk: ROUTECONTROLBULKPACKING
-- holds a route control's bulk packing lines (TYPE 1 customer logo mat, one line per mat, 2 bulk logo
-- mat, 3 pool, 4 one way), taken from a location of the hive (ACTIVESTOCKLOCATION, occupied by the route
-- whose mats it holds, reserved for a route in ACTIVESTOCKLOCATIONRESERVE) or of a stock room
-- (STOCKROOMLOCATION); PRODUCT.BULKPACKINGACTIVESTOCKTYPE gives a product's type (0 one way),
-- PLPCEXTRAINFO.SPECIFICBULKPACKINGTYPE a customer's own (1 customer logo mat, 2 bulk logo mat). A unique
-- item's route (UNIQUEITEMROUTE: in with, and planned out with on PLANNEDOUTDATE), its fixed info
-- (UNIQUEITEMFIXEDINFO) and what the hive's users did (HIVELOG: TYPE 3 a mat stored, 4 a product
-- shorted). Stock of a product and size in a stock room (STOCKDEFINITIONPERITEM), per quality grade
-- (STOCKRESERVATIONPERGRADE), per location (STOCKQUANTITY), its moves (STOCKTRANSACTION, ORIGIN 13 the
-- bulk-packing assistant) and the packing note lines that took it (PACKINGNOTESTOCKTRANSACTION); a
-- location of LOCATIONTYPE 4 takes returns of the products whose standard location it is
-- (STANDARDLOCATIONPERPRODUCT). The statements of PDRouteControlBulkPacking name the columns of
-- ROUTECONTROL (ORIGINALDRIVINGDATE), CUSTOMER (CUSTOMERRELATED ...), PRODUCTLISTPERCUSTOMER (DATEACTIVE,
-- DATEINACTIVE), PRODUCTSIZE, COLOR_DESC and STOCKROOMSSERVICINGBU that they read, and the sequence
-- SEQ_ROUTECONTROLBULKPACKING.

CREATE TABLE ROUTECONTROLEXTRAINFO (
  routecontrol_id NUMBER NOT NULL PRIMARY KEY,
  truckloadingstatus NUMBER DEFAULT 0 NOT NULL,
  bulkpackingstatus NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  bulkpackingstart TIMESTAMP,
  bulkpackingend TIMESTAMP,
  bulkpackedsystemuser_id NUMBER,
  truckloadstarttimestamp TIMESTAMP,
  truckloadendtimestamp TIMESTAMP,
  truckloadedsystemuser_id NUMBER
);
CREATE TABLE TRUCK (
  truck_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(10) NOT NULL UNIQUE,
  description VARCHAR2(100),
  plant_id NUMBER,
  truckbarcode VARCHAR2(10),
  capacity NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  stockroomlocation_id NUMBER,
  mileage NUMBER DEFAULT 0 NOT NULL
);
CREATE SEQUENCE TRUCK_SEQ START WITH 2700;
CREATE SEQUENCE CONTAINER_SEQ START WITH 2700;
CREATE SEQUENCE STOP_SEQ START WITH 2700;
CREATE TABLE CONTAINERSCAN (
  containerscan_id NUMBER NOT NULL PRIMARY KEY,
  container_id NUMBER NOT NULL,
  transactiontype_id NUMBER NOT NULL,
  stay_id NUMBER,
  prevstay_id NUMBER,
  routecontrol_id NUMBER,
  workstation_id NUMBER,
  scandate TIMESTAMP NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE CONTAINERSCAN_SEQ START WITH 2700;
CREATE TABLE SYSTEMUSERAPPDEFAULTS (
  systemuserappdefaults_id NUMBER NOT NULL PRIMARY KEY,
  systemuser_id NUMBER NOT NULL,
  appcode VARCHAR2(10) NOT NULL,
  lefthandedoperation CHAR(1) DEFAULT 'N' NOT NULL,
  timestamp TIMESTAMP,
  UNIQUE (systemuser_id, appcode)
);
CREATE TABLE COLOR_DESC (
  color_id NUMBER NOT NULL,
  language_id NUMBER NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  PRIMARY KEY (color_id, language_id)
);
CREATE TABLE PRODUCTSIZE (
  productsize_id NUMBER NOT NULL PRIMARY KEY,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER NOT NULL,
  packingamount NUMBER DEFAULT 1 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  sequencenumber NUMBER DEFAULT 0 NOT NULL,
  UNIQUE (product_id, sizedefinition_id)
);
CREATE TABLE PLPCEXTRAINFO (
  productlistpercustomer_id NUMBER NOT NULL PRIMARY KEY,
  specificbulkpackingtype NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE ROUTECONTROLBULKPACKING (
  routecontrolbulkpacking_id NUMBER NOT NULL PRIMARY KEY,
  routecontrol_id NUMBER NOT NULL,
  customer_link_id NUMBER,
  product_link_id NUMBER NOT NULL,
  sizedefinition_link_id NUMBER NOT NULL,
  finishingmethod_id NUMBER NOT NULL,
  sequencenumber NUMBER DEFAULT 1 NOT NULL,
  customproductcode VARCHAR2(20),
  customproductdescription VARCHAR2(100),
  bundlesize NUMBER DEFAULT 1,
  type NUMBER NOT NULL,
  quantitytobepacked NUMBER DEFAULT 0 NOT NULL,
  quantitypacked NUMBER,
  activestocklocation_id NUMBER,
  passivestocklocation_id NUMBER,
  active CHAR(1) DEFAULT 'Y' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE SEQ_ROUTECONTROLBULKPACKING START WITH 2700;
CREATE TABLE UNIQUEITEMFIXEDINFO (
  uniqueitem_id NUMBER NOT NULL PRIMARY KEY,
  lastissuedate DATE,
  qualitygrade_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  stockroomlocation_id NUMBER,
  daysincircprevissue NUMBER DEFAULT 0 NOT NULL,
  histreplpricefirstuse NUMBER DEFAULT 0 NOT NULL,
  histreplpricelastuse NUMBER DEFAULT 0 NOT NULL,
  purchasedate DATE,
  firstissuedate DATE,
  enddatefullrent DATE,
  supplier_id NUMBER,
  currency_id NUMBER,
  reasoncode_id NUMBER
);
CREATE TABLE UNIQUEITEMROUTE (
  uniqueitem_id NUMBER NOT NULL PRIMARY KEY,
  lastinroute_id NUMBER,
  plannedoutroute_id NUMBER,
  plannedoutdate DATE,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE ACTIVESTOCKLOCATIONRESERVE (
  activestocklocation_id NUMBER NOT NULL PRIMARY KEY,
  route_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE HIVELOG (
  hivelog_id NUMBER NOT NULL PRIMARY KEY,
  route_id NUMBER,
  type NUMBER NOT NULL,
  storedbyuser_id NUMBER,
  shortedcustomer_id NUMBER,
  plant_id NUMBER,
  loggeddate DATE NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE HIVELOG_SEQ START WITH 2700;
CREATE TABLE QUALITYGRADE (
  qualitygrade_id NUMBER NOT NULL PRIMARY KEY,
  description VARCHAR2(100),
  newgarment CHAR(1) DEFAULT 'N' NOT NULL,
  active CHAR(1) DEFAULT 'Y' NOT NULL,
  priority NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  code VARCHAR2(10)
);
CREATE TABLE REASONCODE (
  reasoncode_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL UNIQUE,
  description VARCHAR2(100),
  deliverynote CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  invoiceadjustment NUMBER DEFAULT 0 NOT NULL,
  affectscurrentinvoice CHAR(1) DEFAULT 'N' NOT NULL,
  garmentreason CHAR(1) DEFAULT 'N' NOT NULL,
  linenreason CHAR(1) DEFAULT 'N' NOT NULL,
  prepcharge CHAR(1) DEFAULT 'N' NOT NULL,
  active CHAR(1) DEFAULT 'Y' NOT NULL,
  inventorytrigger NUMBER DEFAULT 0 NOT NULL,
  -- Y: an adjustment reason sent to the Route Assistant handhelds
  exporttohandheld CHAR(1) DEFAULT 'N' NOT NULL
);
CREATE TABLE REASONCODE_DESC (
  reasoncode_id NUMBER NOT NULL,
  language_id NUMBER NOT NULL,
  description VARCHAR2(100),
  PRIMARY KEY (reasoncode_id, language_id)
);
CREATE TABLE STOCKROOM (
  stockroom_id NUMBER NOT NULL PRIMARY KEY,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE STOCKROOMSSERVICINGBU (
  stockroomsservicingbu_id NUMBER NOT NULL PRIMARY KEY,
  stockroom_id NUMBER NOT NULL,
  businessunit_id NUMBER NOT NULL,
  priority NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE LOCATIONTYPE (
  locationtype_id NUMBER NOT NULL PRIMARY KEY,
  description VARCHAR2(100),
  pickinglocation CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE STOCKROOMLOCATION (
  stockroomlocation_id NUMBER NOT NULL PRIMARY KEY,
  stockroom_id NUMBER NOT NULL,
  locationtype_id NUMBER NOT NULL,
  rowcode VARCHAR2(10),
  locationcode VARCHAR2(10),
  uniqueid VARCHAR2(30),
  makeempty CHAR(1) DEFAULT 'N' NOT NULL,
  pickingsequence NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  areacode VARCHAR2(10),
  datelastinvcheck DATE
);
CREATE TABLE STOCKDEFINITIONPERITEM (
  stockdefinitionperitem_id NUMBER NOT NULL PRIMARY KEY,
  stockroom_id NUMBER NOT NULL,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER NOT NULL,
  customer_id NUMBER,
  customerowned CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE STOCKRESERVATIONPERGRADE (
  stockreservationpergrade_id NUMBER NOT NULL PRIMARY KEY,
  stockdefinitionperitem_id NUMBER NOT NULL,
  qualitygrade_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE STOCKQUANTITY (
  stockquantity_id NUMBER NOT NULL PRIMARY KEY,
  stockreservationpergrade_id NUMBER NOT NULL,
  stockroomlocation_id NUMBER NOT NULL,
  qtyunique NUMBER DEFAULT 0 NOT NULL,
  qtynonunique NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  qtyuniquemonif NUMBER DEFAULT 0 NOT NULL,
  qtycounted NUMBER,
  countdate TIMESTAMP,
  UNIQUE (stockreservationpergrade_id, stockroomlocation_id)
);
CREATE SEQUENCE STOCKQUANTITY_SEQ START WITH 2700;
CREATE TABLE STOCKTRANSACTION (
  stocktransaction_id NUMBER NOT NULL PRIMARY KEY,
  stockreservationpergrade_id NUMBER NOT NULL,
  transactiondate DATE NOT NULL,
  reasoncode_id NUMBER,
  stocktransactiontype_id NUMBER NOT NULL,
  uniqueitems CHAR(1) DEFAULT 'N' NOT NULL,
  transactiontimestamp TIMESTAMP,
  fromstockroomlocation_id NUMBER,
  tostockroomlocation_id NUMBER,
  quantity NUMBER NOT NULL,
  bookingtype_id NUMBER,
  routecontrolbulkpacking_id NUMBER,
  origin NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE STOCKTRANSACTION_SEQ START WITH 2700;
CREATE TABLE PACKINGNOTESTOCKTRANSACTION (
  packingnotestocktransaction_id NUMBER NOT NULL PRIMARY KEY,
  stocktransaction_id NUMBER NOT NULL,
  packingnoteline_id NUMBER NOT NULL,
  quantity NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE PACKINGNOTESTOCKTRANSACTION_SEQ START WITH 2700;
CREATE TABLE STANDARDLOCATIONPERPRODUCT (
  standardlocationperproduct_id NUMBER NOT NULL PRIMARY KEY,
  stockroomlocation_id NUMBER NOT NULL,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER NOT NULL,
  customer_id NUMBER,
  customerowned CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

INSERT INTO STATUS (status_id, statustype, code, description) SELECT 2601, 'PN', '10', 'New' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'PN' AND code = '10');
INSERT INTO STATUS (status_id, statustype, code, description) SELECT 2602, 'PN', '20', 'In progress' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'PN' AND code = '20');
INSERT INTO STATUS (status_id, statustype, code, description) SELECT 2603, 'PN', '30', 'Packed' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'PN' AND code = '30');
INSERT INTO STATUS (status_id, statustype, code, description) SELECT 2604, 'PN', '40', 'Cancelled' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'PN' AND code = '40');
INSERT INTO STATUS (status_id, statustype, code, description) SELECT 2605, 'UI', '20', 'In circulation' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'UI' AND code = '20');
INSERT INTO STATUS (status_id, statustype, code, description) SELECT 2606, 'UI', '90', 'Written off' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'UI' AND code = '90');
INSERT INTO STAY (stay_id, staytype, staynr) SELECT 2601, 2, 10 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM STAY WHERE staytype = 2 AND staynr = 10);
INSERT INTO STAY (stay_id, staytype, staynr) SELECT 2602, 2, 20 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM STAY WHERE staytype = 2 AND staynr = 20);
INSERT INTO STAY (stay_id, staytype, staynr) SELECT 2603, 2, 61 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM STAY WHERE staytype = 2 AND staynr = 61);
INSERT INTO STAY (stay_id, staytype, staynr) SELECT 2604, 1, 23 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM STAY WHERE staytype = 1 AND staynr = 23);
INSERT INTO STAY (stay_id, staytype, staynr) SELECT 2605, 1, 34 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM STAY WHERE staytype = 1 AND staynr = 34);
INSERT INTO STAY (stay_id, staytype, staynr) SELECT 2606, 1, 25 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM STAY WHERE staytype = 1 AND staynr = 25);
INSERT INTO TRANSACTIONTYPE (transactiontype_id, description) VALUES (1034, 'Container loaded on the truck');
INSERT INTO TRANSACTIONTYPE (transactiontype_id, description) VALUES (1035, 'Container merged');
INSERT INTO TRANSACTIONTYPE (transactiontype_id, description) SELECT 7, 'Stored in the bulk-packing hive' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM TRANSACTIONTYPE WHERE transactiontype_id = 7);
INSERT INTO TRANSACTIONTYPE (transactiontype_id, description) SELECT 8, 'Packed out of the hive' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM TRANSACTIONTYPE WHERE transactiontype_id = 8);
INSERT INTO TRANSACTIONTYPE (transactiontype_id, description) SELECT 104, 'Packed out of the hive by its location' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM TRANSACTIONTYPE WHERE transactiontype_id = 104);

-- the assistants' settings of plant 01: the password of their settings screens, whether trucks are
-- identified by their barcode, what the bulk-packing assistant shows, its order of the line types, the
-- reason code of goods returned to stock
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (2601, 1, 'SETTINGSPASSWORDTLA', '2601', 'S', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (2602, 1, 'RECORDTRUCKBARCODE', 'N', 'B', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (2603, 1, 'SETTINGSPASSWORDBPA', '2602', 'S', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (2604, 1, 'BPASHOWSTORE', 'Y', 'S', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (2605, 1, 'BPASHOWRETURN', 'Y', 'S', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (2606, 1, 'BPAGROUPSEQ', '1234', 'S', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (2607, 1, 'REASONCODEFORBPSTOCKRETRN', 'RET', 'S', 'Y');
INSERT INTO SYSTEMUSERAPPDEFAULTS (systemuserappdefaults_id, systemuser_id, appcode, lefthandedoperation) VALUES (2601, 1, 'BPA', 'Y');

-- a hand-held's workstation, and plant 26, which no licence names
INSERT INTO WORKSTATION (workstation_id, code, description, businessunit_id) VALUES (2601, 'HH26', 'Hand-held 26', 1);
INSERT INTO PLANT (plant_id, code, name) VALUES (2601, '26', 'Plant 26');

-- customer 2601 at stop 1 of route 26, whose route control of today loads on truck TRK26 (10
-- containers): packing note 260001 (packed) with containers C2600001 and C2600002 and a roll cage,
-- 260002 (packed, without containers) and 260005 (in progress); 260003 (packed) is at the stop but not
-- on the route control; 260004 (packed) is on the route control of route 27
INSERT INTO SIZEDEFINITION (sizedefinition_id) VALUES (2601);
INSERT INTO FINISHINGMETHOD (finishingmethod_id) VALUES (2601);
INSERT INTO CUSTOMER (customer_id, customernumber, name) VALUES (2601, 2601, 'Riverside Clinic');
INSERT INTO DEPARTMENT (department_id, customer_id, departmentnumber, description) VALUES (2601, 2601, 1, 'Entrance');
INSERT INTO DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description, truckloadingposition,
  deliverypoint_id) VALUES (2601, 2601, 1, 'Main entrance', 'Front left', 2601);
INSERT INTO ROUTE (route_id, plant_id, routenumber, description, drivingdays) VALUES (2601, 1, 26, 'Industrial park', 'YYYYYYY');
INSERT INTO ROUTE (route_id, plant_id, routenumber, description, drivingdays) VALUES (2602, 1, 27, 'Harbour', 'YYYYYYY');
INSERT INTO TRUCK (truck_id, code, description, plant_id, capacity) VALUES (2601, 'TRK26', 'Truck 26', 1, 10);
INSERT INTO ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate, originaldrivingdate, truckcode)
  VALUES (2601, 2601, 1, CURRENT_DATE, CURRENT_DATE, 'TRK26');
INSERT INTO ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate, originaldrivingdate)
  VALUES (2602, 2602, 1, CURRENT_DATE, CURRENT_DATE);
-- the driver of today's route control of route 26: user SAM, employee 32 (the Route Assistant's
-- departure files name the driver's employee)
INSERT INTO EMPLOYEE (employee_id, employeenumber, name) VALUES (3201, 32, 'Sam Driver');
INSERT INTO SYSTEMUSER (systemuser_id, name, fullname, employee_id) VALUES (3201, 'SAM', 'Sam Driver', 3201);
UPDATE ROUTECONTROL SET driversystemuser_id = 3201 WHERE routecontrol_id = 2601;
INSERT INTO STOP (stop_id, routecontrol_id, customer_id, stopnumber) VALUES (2601, 2601, 2601, 1);
INSERT INTO PRODUCT (product_id, code, typeofmerchandise, bulkpackingactivestocktype) VALUES (2601, 'LOGOMAT', 1, 1);
INSERT INTO PRODUCT (product_id, code, typeofmerchandise, bulkpackingactivestocktype) VALUES (2602, 'TOWEL26', 1, 3);
INSERT INTO PRODUCT (product_id, code, typeofmerchandise, bulkpackingactivestocktype) VALUES (2603, 'APRON26', 1, 0);
INSERT INTO PRODUCT (product_id, code, typeofmerchandise) VALUES (2604, 'CAGE26', 1);
INSERT INTO PRODUCT_DESC (product_id, language_id, description) VALUES (2601, 1, 'Logo mat');
INSERT INTO PRODUCT_DESC (product_id, language_id, description) VALUES (2602, 1, 'Hand towel');
INSERT INTO PRODUCT_DESC (product_id, language_id, description) VALUES (2603, 1, 'Paper apron');
INSERT INTO PRODUCT_DESC (product_id, language_id, description) VALUES (2604, 1, 'Roll cage');
INSERT INTO PRODUCTSIZE (productsize_id, product_id, sizedefinition_id, packingamount) VALUES (2601, 2602, 2601, 10);
INSERT INTO PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id, finishingmethod_id)
  VALUES (2601, 2601, 2601, 2601, 2601);
INSERT INTO PACKINGNOTE (packingnote_id, notenumber, distributionpoint_id, routecontrol_id, stop_id, stopnumber, status_id,
  transportarticle_id) SELECT 2601, 260001, 2601, 2601, 2601, 1, status_id, 2604 FROM STATUS WHERE statustype = 'PN' AND code = '30';
INSERT INTO PACKINGNOTE (packingnote_id, notenumber, distributionpoint_id, routecontrol_id, stop_id, stopnumber, status_id)
  SELECT 2602, 260002, 2601, 2601, 2601, 1, status_id FROM STATUS WHERE statustype = 'PN' AND code = '30';
INSERT INTO PACKINGNOTE (packingnote_id, notenumber, distributionpoint_id, stop_id, stopnumber, status_id)
  SELECT 2603, 260003, 2601, 2601, 1, status_id FROM STATUS WHERE statustype = 'PN' AND code = '30';
INSERT INTO PACKINGNOTE (packingnote_id, notenumber, distributionpoint_id, routecontrol_id, stopnumber, status_id)
  SELECT 2604, 260004, 2601, 2602, 1, status_id FROM STATUS WHERE statustype = 'PN' AND code = '30';
INSERT INTO PACKINGNOTE (packingnote_id, notenumber, distributionpoint_id, routecontrol_id, stop_id, stopnumber, status_id)
  SELECT 2605, 260005, 2601, 2601, 2601, 1, status_id FROM STATUS WHERE statustype = 'PN' AND code = '20';
INSERT INTO CONTAINER (container_id, primaryid, description, stay_id) SELECT 2601, 'C2600001', 'Cart', stay_id FROM STAY
  WHERE staytype = 2 AND staynr = 20;
INSERT INTO CONTAINER (container_id, primaryid, description, stay_id) SELECT 2602, 'C2600002', 'Cart', stay_id FROM STAY
  WHERE staytype = 2 AND staynr = 20;
INSERT INTO PACKINGNOTECONTAINER (packingnotecontainer_id, packingnote_id, container_id) VALUES (2601, 2601, 2601);
INSERT INTO PACKINGNOTECONTAINER (packingnotecontainer_id, packingnote_id, container_id) VALUES (2602, 2601, 2602);

-- bulk packing of today's route control of route 26: a customer logo mat, hand towels of the pool (23 in
-- bundles of 10) and paper aprons taken from stock (one way); the mats of customer 2601 (IDs MAT00000 to
-- MAT09999): MAT00001 comes in soil, MAT00002 is stored at hive location H-01, MATX0001 carries an ID out
-- of the range; hive location H-02 is free; stock room location R1-01 takes returns of paper aprons
INSERT INTO PACKINGNOTELINE (packingnoteline_id, packingnote_id, product_id, sizedefinition_id, finishingmethod_id, putuptype,
  tobedeliveredamount) VALUES (2601, 2601, 2601, 2601, 2601, 2, 1);
INSERT INTO PACKINGNOTELINE (packingnoteline_id, packingnote_id, product_id, sizedefinition_id, finishingmethod_id, putuptype,
  tobedeliveredamount) VALUES (2602, 2601, 2602, 2601, 2601, 2, 23);
INSERT INTO PACKINGNOTELINE (packingnoteline_id, packingnote_id, product_id, sizedefinition_id, finishingmethod_id, putuptype,
  tobedeliveredamount) VALUES (2603, 2601, 2603, 2601, 2601, 4, 5);
INSERT INTO UNIQUEIDCONFIGURATION (uniqueidconfiguration_id, plant_id, packagetype, format, length, minimumrange, maximumrange)
  VALUES (2601, 1, 1, 3, 8, 'MAT00000', 'MAT09999');
INSERT INTO ACTIVESTOCKLOCATION (activestocklocation_id, businessunit_id, section, location, uniqueid, priority)
  VALUES (2601, 1, 'H', '01', 'HIVE0001', 1);
INSERT INTO ACTIVESTOCKLOCATION (activestocklocation_id, businessunit_id, section, location, uniqueid, priority)
  VALUES (2602, 1, 'H', '02', 'HIVE0002', 2);
INSERT INTO UNIQUEITEM (uniqueitem_id, primaryid, businessunit_id, product_id, sizedefinition_id, finishingmethod_id, customer_id,
  relatedcustomer_id, productlistpercustomer_id, department_id, distributionpoint_id, status_id, stay_id)
  SELECT 2601, 'MAT00001', 1, 2601, 2601, 2601, 2601, 2601, 2601, 2601, 2601, s.status_id, y.stay_id FROM STATUS s, STAY y
  WHERE s.statustype = 'UI' AND s.code = '20' AND y.staytype = 1 AND y.staynr = 25;
INSERT INTO UNIQUEITEM (uniqueitem_id, primaryid, businessunit_id, product_id, sizedefinition_id, finishingmethod_id, customer_id,
  relatedcustomer_id, productlistpercustomer_id, department_id, distributionpoint_id, status_id, stay_id, activestocklocation_id)
  SELECT 2602, 'MAT00002', 1, 2601, 2601, 2601, 2601, 2601, 2601, 2601, 2601, s.status_id, y.stay_id, 2601 FROM STATUS s, STAY y
  WHERE s.statustype = 'UI' AND s.code = '20' AND y.staytype = 1 AND y.staynr = 34;
INSERT INTO UNIQUEITEM (uniqueitem_id, primaryid, businessunit_id, product_id, sizedefinition_id, finishingmethod_id, customer_id,
  relatedcustomer_id, productlistpercustomer_id, department_id, distributionpoint_id, status_id)
  SELECT 2603, 'MATX0001', 1, 2601, 2601, 2601, 2601, 2601, 2601, 2601, 2601, status_id FROM STATUS WHERE statustype = 'UI' AND code = '20';
UPDATE ACTIVESTOCKLOCATION SET occupiedbyroute_id = 2601 WHERE activestocklocation_id = 2601;
INSERT INTO UNIQUEITEMFIXEDINFO (uniqueitem_id, lastissuedate) VALUES (2601, CURRENT_DATE - 7);
-- the fixed info (UNIQUEITEMFIXEDINFO) of the customer logo mat MAT00002 that is stored at hive location
-- H-01 for the bulk packing of route 26, as MAT00001 has it
INSERT INTO UNIQUEITEMFIXEDINFO (uniqueitem_id, lastissuedate) VALUES (2602, CURRENT_DATE - 7);
INSERT INTO ROUTECONTROLEXTRAINFO (routecontrol_id, truckloadingstatus, bulkpackingstatus) VALUES (2601, 0, 1);
INSERT INTO ROUTECONTROLBULKPACKING (routecontrolbulkpacking_id, routecontrol_id, customer_link_id, product_link_id,
  sizedefinition_link_id, finishingmethod_id, sequencenumber, bundlesize, type, quantitytobepacked, activestocklocation_id)
  VALUES (2601, 2601, 2601, 2601, 2601, 2601, 1, 1, 1, 1, 2601);
INSERT INTO ROUTECONTROLBULKPACKING (routecontrolbulkpacking_id, routecontrol_id, product_link_id, sizedefinition_link_id,
  finishingmethod_id, sequencenumber, bundlesize, type, quantitytobepacked) VALUES (2602, 2601, 2602, 2601, 2601, 1, 10, 3, 23);
INSERT INTO ROUTECONTROLBULKPACKING (routecontrolbulkpacking_id, routecontrol_id, product_link_id, sizedefinition_link_id,
  finishingmethod_id, sequencenumber, bundlesize, type, quantitytobepacked, passivestocklocation_id)
  VALUES (2603, 2601, 2603, 2601, 2601, 1, 1, 4, 5, 2601);
INSERT INTO QUALITYGRADE (qualitygrade_id, description, newgarment, priority) VALUES (2601, 'New', 'Y', 1);
INSERT INTO REASONCODE (reasoncode_id, code, description, deliverynote) VALUES (2601, 'DN26', 'Delivered on a packing note', 'Y');
INSERT INTO REASONCODE (reasoncode_id, code, description) VALUES (2602, 'RET', 'Returned to stock');
INSERT INTO STOCKROOM (stockroom_id, description) VALUES (2601, 'Stock room 26');
INSERT INTO STOCKROOMSSERVICINGBU (stockroomsservicingbu_id, stockroom_id, businessunit_id, priority) VALUES (2601, 2601, 1, 1);
INSERT INTO LOCATIONTYPE (locationtype_id, description, pickinglocation) VALUES (4, 'Return location', 'Y');
INSERT INTO STOCKROOMLOCATION (stockroomlocation_id, stockroom_id, locationtype_id, rowcode, locationcode, uniqueid)
  VALUES (2601, 2601, 4, 'R1', '01', 'RET00001');
INSERT INTO STANDARDLOCATIONPERPRODUCT (standardlocationperproduct_id, stockroomlocation_id, product_id, sizedefinition_id)
  VALUES (2601, 2601, 2603, 2601);
INSERT INTO STOCKDEFINITIONPERITEM (stockdefinitionperitem_id, stockroom_id, product_id, sizedefinition_id) VALUES (2601, 2601, 2603, 2601);
INSERT INTO STOCKRESERVATIONPERGRADE (stockreservationpergrade_id, stockdefinitionperitem_id, qualitygrade_id) VALUES (2601, 2601, 2601);
INSERT INTO STOCKQUANTITY (stockquantity_id, stockreservationpergrade_id, stockroomlocation_id, qtynonunique) VALUES (2601, 2601, 2601, 50);

-- products and scan IDs: new products take their ids from PRODUCT_SEQ; the scanned IDs of
-- the seeded stock locations (LOC0000-LOC9999) are of any characters (FORMAT 3)
CREATE SEQUENCE PRODUCT_SEQ START WITH 1300;
UPDATE UNIQUEIDCONFIGURATION SET format = 3 WHERE uniqueidconfiguration_id = 1201;

-- Picking assistant services. A stock room location (found by the ID code on it, UNIQUEID) lies
-- in an area of the stock room (AREACODE) and was last counted on DATELASTINVCHECK; a size and a quality
-- grade have a code. STOCKQUANTITY also holds the unique items of the line at the location that are
-- counted by hand for want of a readable ID code (QTYUNIQUEMONIF) and the pieces counted at the last
-- stock count (QTYCOUNTED, at COUNTDATE); a unique item in stock is stored at the stock room location of
-- its fixed info. The packing notes take the program's status codes of type PN (10 new, 20 in progress,
-- 30 packed, 40 cancelled): the packing note seeded with status 2301 (PN 1) gets PN 10, and the statuses
-- PN 1 to 3 go.
UPDATE PACKINGNOTE SET status_id = (SELECT status_id FROM STATUS WHERE statustype = 'PN' AND code = '10') WHERE status_id = 2301;
DELETE FROM STATUS WHERE status_id IN (2301, 2302, 2303);

-- picking locations PICK0001 and PICK0002 (area A, row 01) of stock room 2601; PICK0001 holds new large
-- towels: 30 without an ID and the unique towel 24000001
INSERT INTO LOCATIONTYPE (locationtype_id, description, pickinglocation) VALUES (2401, 'Picking location', 'Y');
INSERT INTO STOCKROOMLOCATION (stockroomlocation_id, stockroom_id, locationtype_id, areacode, rowcode, locationcode, uniqueid,
  pickingsequence) VALUES (2401, 2601, 2401, 'A', '01', '01', 'PICK0001', 10);
INSERT INTO STOCKROOMLOCATION (stockroomlocation_id, stockroom_id, locationtype_id, areacode, rowcode, locationcode, uniqueid,
  pickingsequence) VALUES (2402, 2601, 2401, 'A', '01', '02', 'PICK0002', 20);
UPDATE QUALITYGRADE SET code = 'NEW' WHERE qualitygrade_id = 2601;
INSERT INTO SIZEDEFINITION (sizedefinition_id, code) VALUES (2401, 'L');
INSERT INTO SIZEDEFINITION_DESC (sizedefinition_id, language_id, description) VALUES (2401, 1, 'Large');
INSERT INTO STOCKDEFINITIONPERITEM (stockdefinitionperitem_id, stockroom_id, product_id, sizedefinition_id) VALUES (2401, 2601, 1601, 2401);
INSERT INTO STOCKRESERVATIONPERGRADE (stockreservationpergrade_id, stockdefinitionperitem_id, qualitygrade_id) VALUES (2401, 2401, 2601);
INSERT INTO STOCKQUANTITY (stockquantity_id, stockreservationpergrade_id, stockroomlocation_id, qtyunique, qtynonunique)
  VALUES (2401, 2401, 2401, 1, 30);
INSERT INTO UNIQUEITEM (uniqueitem_id, primaryid, product_id, sizedefinition_id, status_id)
  SELECT 2401, '24000001', 1601, 2401, status_id FROM STATUS WHERE statustype = 'UI' AND code = '20';
INSERT INTO UNIQUEITEMFIXEDINFO (uniqueitem_id, qualitygrade_id, stockroomlocation_id) VALUES (2401, 2601, 2401);

-- Invoicing screens. An invoice (INVOICEHEADER) was made by the invoicing (INVOICETYPE 1), by hand
-- (2), directly from delivery notes (4) or for lost garments (5); its debtor (DEBTORCUSTOMER_ID) pays it, its
-- business unit invoices it, its e-mail is EMAILSTATUS 0 not to be sent, 1 to be sent, 2 sent, 3 failed; a
-- settled invoice may carry the amount paid on it (PAIDAMOUNT) and be shown on the web portal (SHOWONWEB 1);
-- a direct invoice carries the route control and stop of the delivery it was made at; a credit note names
-- the invoice it credits. Its lines (INVOICELINE) carry the quantity billed, the price (-999: none; with as many
-- decimals as its CURRENCY has DECIMALS), the discount in percent, the amount without tax, the tax group and the tax, the cost centre, the turnover group
-- and processing business unit of a miscellaneous line, the wearer and the price factor (the price is for
-- that many pieces); a credit line names the line it credits. A customer's cost centres (COSTCENTER, in a
-- cost centre group) take parts of lines (COSTCENTERINVOICELINE). A customer is invoiced at a frequency
-- (INVOICEFREQUENCY: NUMBER 0 and 200 are not periodical); its billing info says how its invoices are sent
-- (SENDINVOICEBY 0 post, 1 fax, 2 e-mail), whether its direct invoices are e-mailed and to which address.
-- A processed delivery note (PACKINGNOTE, packed: status PN 30) is invoiced once (INVOICEHEADER_ID); its pieces are
-- the DELIVEREDAMOUNT of its lines, charged at the wash price of the customer's product list. The prices of
-- rent per number of changes a week: a customer's (CUSTOMERRENTPRICE) and the general ones (GENERICRENTPRICE).
-- Also: weighing categories charged by weight per customer, wearers' garments (WEARERINVENTORY), preparation
-- charges of emblems, the subtypes of line types, purchase order lines, residential settings of a customer
-- and the delivery history of a line, as the invoice line form reads them. Settings: EDITABLEEMAILSTATUSINV
-- (1: the e-mail status of an invoice may be changed), PDFEXPORTPATH (the folder of e-mailed invoices).
CREATE SEQUENCE INVOICEHEADER_SEQ START WITH 900000;
CREATE SEQUENCE INVOICELINE_SEQ START WITH 900000;

CREATE TABLE INVOICEFREQUENCY (
  invoicefrequency_id NUMBER NOT NULL PRIMARY KEY,
  invoicefrequencynumber NUMBER NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE COSTCENTER (
  costcenter_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  code VARCHAR2(20) NOT NULL,
  description VARCHAR2(100),
  costcentergroup_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  exportedi NUMBER DEFAULT 0 NOT NULL,
  requisitionnumber VARCHAR2(35),
  eannumber VARCHAR2(35),
  accountingstring VARCHAR2(35),
  UNIQUE (customer_id, code)
);

CREATE TABLE COSTCENTERINVOICELINE (
  costcenterinvoiceline_id NUMBER NOT NULL PRIMARY KEY,
  invoiceline_id NUMBER NOT NULL,
  costcenter_id NUMBER NOT NULL,
  amount NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE COSTCENTERINVOICELINE_SEQ START WITH 900000;

CREATE TABLE CUSTOMERRENTPRICE (
  customerrentprice_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER,
  changesperweek NUMBER NOT NULL,
  price NUMBER DEFAULT 0 NOT NULL,
  startdate DATE NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE GENERICRENTPRICE (
  genericrentprice_id NUMBER NOT NULL PRIMARY KEY,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER,
  changesperweek NUMBER NOT NULL,
  price NUMBER DEFAULT 0 NOT NULL,
  startdate DATE NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE WEIGHINGCATEGORY (
  weighingcategory_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL UNIQUE,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  eannumber NUMBER DEFAULT -999 NOT NULL
);
-- The links of the seeded customers, their departments and distribution points, by which the weighing
-- entry, its find and the weights report know them (a link's id is the id of what it refers to), and
-- the weighing category 10 (flat linen) with its link.
INSERT INTO CUSTOMER_LINK (customer_link_id, customer_id, customernumber) VALUES (1101, 1101, 1101);
INSERT INTO CUSTOMER_LINK (customer_link_id, customer_id, customernumber) VALUES (1601, 1601, 1601);
INSERT INTO CUSTOMER_LINK (customer_link_id, customer_id, customernumber) VALUES (1701, 1701, 1701);
INSERT INTO CUSTOMER_LINK (customer_link_id, customer_id, customernumber) VALUES (2501, 2501, 2501);
INSERT INTO CUSTOMER_LINK (customer_link_id, customer_id, customernumber) VALUES (2601, 2601, 2601);
INSERT INTO CUSTOMER_LINK (customer_link_id, customer_id, customernumber) VALUES (2701, 2701, 2701);
INSERT INTO DEPARTMENT_LINK (department_link_id, customer_link_id, departmentnumber) VALUES (1101, 1101, 1);
INSERT INTO DEPARTMENT_LINK (department_link_id, customer_link_id, departmentnumber) VALUES (1102, 1101, 2);
INSERT INTO DEPARTMENT_LINK (department_link_id, customer_link_id, departmentnumber) VALUES (2301, 1601, 1);
INSERT INTO DEPARTMENT_LINK (department_link_id, customer_link_id, departmentnumber) VALUES (2501, 2501, 1);
INSERT INTO DEPARTMENT_LINK (department_link_id, customer_link_id, departmentnumber) VALUES (2601, 2601, 1);
INSERT INTO DISTRIBUTIONPOINT_LINK (distributionpoint_link_id, department_link_id, distributionpointnumber) VALUES (1101, 1101, 1);
INSERT INTO DISTRIBUTIONPOINT_LINK (distributionpoint_link_id, department_link_id, distributionpointnumber) VALUES (2301, 2301, 1);
INSERT INTO DISTRIBUTIONPOINT_LINK (distributionpoint_link_id, department_link_id, distributionpointnumber) VALUES (2501, 2501, 1);
INSERT INTO DISTRIBUTIONPOINT_LINK (distributionpoint_link_id, department_link_id, distributionpointnumber) VALUES (2601, 2601, 1);
INSERT INTO WEIGHINGCATEGORY (weighingcategory_id, code, description) VALUES (3401, '10', 'Flat linen');
INSERT INTO WEIGHINGCATEGORY_LINK (weighingcategory_link_id, weighingcategory_id, code) VALUES (3401, 3401, '10');

CREATE TABLE WEIGHINGCATEGORYPERCUSTOMER (
  weighingcategorypercustomer_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  weighingcategory_id NUMBER NOT NULL,
  cleanweight CHAR(1) DEFAULT 'N' NOT NULL,
  soilweight CHAR(1) DEFAULT 'N' NOT NULL,
  priceperkilogram NUMBER DEFAULT 0 NOT NULL,
  cleanweightdiscount NUMBER DEFAULT 0 NOT NULL,
  soilweightdiscount NUMBER DEFAULT 0 NOT NULL,
  startdate DATE NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  eannumber NUMBER DEFAULT -999 NOT NULL
);

CREATE TABLE WEARERINVENTORY (
  wearerinventory_id NUMBER NOT NULL PRIMARY KEY,
  wearer_id NUMBER NOT NULL,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER NOT NULL,
  finishingmethod_id NUMBER NOT NULL,
  costcenter_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  productlistpercustomer_id NUMBER,
  lastmutationtype NUMBER,
  lastmutationdate DATE,
  remainingqty NUMBER DEFAULT 0,
  enddate DATE,
  weareremployment_id NUMBER,
  maxinventory NUMBER DEFAULT 0 NOT NULL,
  circinventory NUMBER DEFAULT 0 NOT NULL,
  dispensecredit NUMBER DEFAULT 0 NOT NULL,
  changesperweek NUMBER DEFAULT 0 NOT NULL,
  maxfreeofcharge NUMBER DEFAULT 0 NOT NULL,
  freeofchargeqty NUMBER DEFAULT 0 NOT NULL,
  personalizedgarment CHAR(1) DEFAULT 'N' NOT NULL,
  returnedqty NUMBER DEFAULT 0 NOT NULL,
  qtytobereturnedreplacement NUMBER DEFAULT 0 NOT NULL,
  qtytobereturneddecreasemax NUMBER DEFAULT 0 NOT NULL,
  swingsuitstatus NUMBER DEFAULT 0 NOT NULL,
  remark VARCHAR2(2000),
  season VARCHAR2(20),
  specialgrade_id NUMBER,
  emblemtemplate_id NUMBER,
  dateactive DATE,
  temporaryrentstopstartdate DATE,
  temporaryrentstopenddate DATE
);

CREATE TABLE CUSTOMERPREPCHARGE (
  customerprepcharge_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  reasoncode_id NUMBER,
  startdate DATE NOT NULL,
  price NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE INVOICELINESUBTYPE (
  invoicelinesubtype_id NUMBER NOT NULL PRIMARY KEY,
  invoicelinetype_id NUMBER NOT NULL,
  subtype NUMBER NOT NULL,
  language_id NUMBER NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE CONTRACTPURCHASEORDERLINE (
  contractpurchaseorderline_id NUMBER NOT NULL PRIMARY KEY,
  contractpurchaseorder_id NUMBER NOT NULL,
  linenumber NUMBER NOT NULL,
  description VARCHAR2(100),
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER NOT NULL,
  finishingmethod_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

CREATE TABLE CUSTOMERRESIDENTIALSETTINGS (
  customerresidentialsettings_id NUMBER NOT NULL PRIMARY KEY,
  rentforclients NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);

-- the size (1, Standard) and finishing method (1, Folded) of the seeded product lists; the invoice
-- frequencies; miscellaneous lines (type 15) for plant 01; customer 1601 is invoiced monthly,
-- taxed, by post, with its cost centres ICU and WARD; its manual invoice 90901 (open, not periodical, 40 towels washed at
-- 0.80 on cost centre WARD, 20 % tax), its settled invoice 90902 of three days ago, paid 50.00, e-mailed,
-- and its settled invoice 90903 of today at stop 1 of route 1; its two processed delivery notes 90911
-- (12 towels, 4 sheets) and 90912 (8 towels) of today's run of route 1, not invoiced yet
INSERT INTO SIZEDEFINITION (sizedefinition_id, code) SELECT 1, 'STD' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM SIZEDEFINITION WHERE sizedefinition_id = 1);
INSERT INTO SIZEDEFINITION_DESC (sizedefinition_id, language_id, description) SELECT 1, 1, 'Standard' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM SIZEDEFINITION_DESC WHERE sizedefinition_id = 1 AND language_id = 1);
INSERT INTO FINISHINGMETHOD (finishingmethod_id) SELECT 1 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM FINISHINGMETHOD WHERE finishingmethod_id = 1);
INSERT INTO FINISHINGMETHOD_DESC (finishingmethod_id, language_id, description) SELECT 1, 1, 'Folded' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM FINISHINGMETHOD_DESC WHERE finishingmethod_id = 1 AND language_id = 1);
INSERT INTO INVOICEFREQUENCY (invoicefrequency_id, invoicefrequencynumber, description) VALUES (901, 1, 'Monthly');
INSERT INTO INVOICEFREQUENCY (invoicefrequency_id, invoicefrequencynumber, description) VALUES (902, 0, 'Direct');
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription, turnovergroup_id) VALUES (15, 'Miscellaneous', 1602);
INSERT INTO PLANTINVOICELINETYPE (plantinvoicelinetype_id, plant_id, invoicelinetype_id, description) VALUES (901, 1, 15, 'Miscellaneous');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (901, 1, 'EDITABLEEMAILSTATUSINV', '1', 'I', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (902, 1, 'PDFEXPORTPATH', 'export', 'S', 'Y');
UPDATE CUSTOMER SET invoicefrequency_id = 901 WHERE customer_id = 1601;
INSERT INTO CUSTOMERBILLINGINFO (customerbillinginfo_id, customer_id, sendinvoiceby, senddirectinvoicebyemail, invoiceemail)
  VALUES (901, 1601, 0, 'N', 'invoices@forecast.example');
INSERT INTO COSTCENTER (costcenter_id, customer_id, code, description) VALUES (901, 1601, 'ICU', 'Intensive care');
INSERT INTO COSTCENTER (costcenter_id, customer_id, code, description) VALUES (902, 1601, 'WARD', 'General ward');
INSERT INTO INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, status_id, documenttype, prebilledamount,
  totalamountexclvat, currency_id, invoicetype, debtorcustomer_id, businessunit_id, invoicefrequency_id)
  SELECT 901, 90901, DATE '2025-03-03', 1601, status_id, 1, 38.4, 32, 1, 2, 1601, 1, 902 FROM STATUS WHERE statustype = 'IN' AND code = '1';
INSERT INTO INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, description, amount, invoicelinetype_id, product_id,
  sizedefinition_id, finishingmethod_id, billedqty, price, taxgroup_id, taxamount, costcenter_id, code, extend)
  VALUES (901, 901, 1, 'Towel', 32, 2, 1601, 1, 1, 40, 0.8, 1601, 6.4, 902, 'TOWEL', 'Y');
INSERT INTO COSTCENTERINVOICELINE (costcenterinvoiceline_id, invoiceline_id, costcenter_id, amount) VALUES (901, 901, 902, 32);
INSERT INTO INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, status_id, documenttype, prebilledamount,
  totalamountexclvat, currency_id, invoicetype, debtorcustomer_id, businessunit_id, invoicefrequency_id, emailstatus, paidamount)
  SELECT 902, 90902, CURRENT_DATE - 3, 1601, status_id, 1, 60, 50, 1, 1, 1601, 1, 901, 0, 50 FROM STATUS WHERE statustype = 'IN' AND code = '2';
INSERT INTO INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, description, amount, invoicelinetype_id, product_id,
  sizedefinition_id, finishingmethod_id, billedqty, price, taxgroup_id, taxamount, code, extend)
  VALUES (902, 902, 1, 'Towel', 50, 1, 1601, 1, 1, 100, 0.5, 1601, 10, 'TOWEL', 'Y');
INSERT INTO INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, status_id, documenttype, prebilledamount,
  totalamountexclvat, currency_id, invoicetype, debtorcustomer_id, businessunit_id, invoicefrequency_id, routecontrol_id, stopnumber)
  SELECT 903, 90903, CURRENT_DATE, 1601, status_id, 1, 12, 10, 1, 4, 1601, 1, 901, 2301, 1 FROM STATUS WHERE statustype = 'IN' AND code = '2';
INSERT INTO INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, description, amount, invoicelinetype_id, product_id,
  sizedefinition_id, finishingmethod_id, billedqty, price, taxgroup_id, taxamount, code, extend)
  VALUES (903, 903, 1, 'Sheet', 10, 2, 1602, 1, 1, 8.333, 1.2, 1601, 2, 'SHEET', 'Y');
INSERT INTO PACKINGNOTE (packingnote_id, notenumber, distributionpoint_id, routecontrol_id, stopnumber, status_id, processeddate)
  SELECT 911, 90911, 2301, 2301, 1, status_id, CURRENT_TIMESTAMP FROM STATUS WHERE statustype = 'PN' AND code = '30';
INSERT INTO PACKINGNOTELINE (packingnoteline_id, packingnote_id, packingsequence, product_id, sizedefinition_id, finishingmethod_id,
  tobedeliveredamount, deliveredamount) VALUES (911, 911, 1, 1601, 1, 1, 12, 12);
INSERT INTO PACKINGNOTELINE (packingnoteline_id, packingnote_id, packingsequence, product_id, sizedefinition_id, finishingmethod_id,
  tobedeliveredamount, deliveredamount) VALUES (912, 911, 2, 1602, 1, 1, 4, 4);
INSERT INTO PACKINGNOTE (packingnote_id, notenumber, distributionpoint_id, routecontrol_id, stopnumber, status_id, processeddate)
  SELECT 912, 90912, 2301, 2301, 1, status_id, CURRENT_TIMESTAMP FROM STATUS WHERE statustype = 'PN' AND code = '30';
INSERT INTO PACKINGNOTELINE (packingnoteline_id, packingnote_id, packingsequence, product_id, sizedefinition_id, finishingmethod_id,
  tobedeliveredamount, deliveredamount) VALUES (913, 912, 1, 1601, 1, 1, 8, 8);

-- Customer screens. The customers' addresses have a second street line and a county, and a
-- tax area each (ADDRESSTAXAREA: the nine digits the tax-area lookup gave, its confidence, and whether a
-- user typed it in); a customer has a mail, a visit and an invoice address and may be invoiced to a
-- debtor. Settings of the lookup (Vertex): VERTEXADDRESSCLEANING 1 looks the addresses up when a customer
-- is saved, VERTEXUPDATEADDRESS 1 takes a sure match (confidence 85 or more) without asking the user,
-- VERTEXADDCLEANINGURL the WSDL of the service (the stand-in on this machine), VERTEXADDCLEANINGSECURITY
-- the trusted id sent to it. An activity of a customer (CUSTOMERACTIVITY) is processed by a business unit
-- and, inside it, by an internal processing business unit (INTERNALBUACTIVITIES: which ones an activity
-- has), in a department of that unit's plant (PLANTDEPTPERCUSTACT; a department of the customer may have
-- another: PLANTDEPTPERCUSTACTDEPT). A standard delivery brings a route to a distribution point on a
-- weekday; the stops that carry it out are its visits (STOP.STATUS 0 planned, 1 arrived, 2 done, 3
-- skipped). The fixed wearers of a product-list line per cost centre (PLPCFIXEDWEARERS). Budget
-- protection of a customer (CUSTOMERBGPROTECTION) and of a contract product
-- (CONTRACTPRODUCTBGPROTECTION, with the prices of its protections in CONTRACTPRODUCTBGPRICE: component 1
-- garment maintenance, 2 setup, 3 loss, 4 repair, 5 merchandise buy-out, 6 emblem); settings
-- BUDGETPROTECTIONGLPPERC (garment loss percentage), BPGARMENTEMBLEMPROTECTION, BUDGETPROTECTIONDEFAULT
-- (Y/N per protection a new budget protection has: material maintenance, setup, maintenance, loss,
-- repair, emblem) and DEFAULTMMPPERCENTAGE.
CREATE SEQUENCE ADDRESS_SEQ START WITH 11000;
CREATE TABLE ADDRESSTAXAREA (
  addresstaxarea_id NUMBER NOT NULL PRIMARY KEY,
  address_id NUMBER NOT NULL UNIQUE,
  taxareaid VARCHAR2(9) NOT NULL,
  confidenceindicator NUMBER DEFAULT 0 NOT NULL,
  manuallyset CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE ADDRESSTAXAREA_SEQ START WITH 11000;
UPDATE COUNTRY SET description = 'United States' WHERE country_id = 1;
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (1101, 1, 'VERTEXADDRESSCLEANING', '1', 'I', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (1102, 1, 'VERTEXUPDATEADDRESS', '0', 'I', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault)
  VALUES (1103, 1, 'VERTEXADDCLEANINGURL', 'http://localhost:8096/vertex/LookupTaxAreas90?wsdl', 'S', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (1104, 1, 'VERTEXADDCLEANINGSECURITY', 'obvatia', 'S', 'Y');

CREATE TABLE ACTIVITY (
  activity_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL UNIQUE,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE INTERNALBUACTIVITIES (
  internalbuactivities_id NUMBER NOT NULL PRIMARY KEY,
  activity_id NUMBER NOT NULL,
  processbusinessunit_id NUMBER NOT NULL,
  internalprocessingbu_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE PLANTDEPTPERCUSTACT (
  plantdeptpercustact_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  activity_id NUMBER NOT NULL,
  processbusinessunit_id NUMBER NOT NULL,
  internalprocessingbu_id NUMBER NOT NULL,
  plantdepartment_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE PLANTDEPTPERCUSTACT_SEQ START WITH 11000;
CREATE TABLE PLANTDEPTPERCUSTACTDEPT (
  plantdeptpercustactdept_id NUMBER NOT NULL PRIMARY KEY,
  plantdeptpercustact_id NUMBER NOT NULL,
  department_id NUMBER NOT NULL,
  plantdepartment_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  UNIQUE (plantdeptpercustact_id, department_id)
);
CREATE SEQUENCE PLANTDEPTPERCUSTACTDEPT_SEQ START WITH 11000;

CREATE TABLE STANDARDDELIVERY (
  standarddelivery_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  distributionpoint_id NUMBER NOT NULL,
  route_id NUMBER NOT NULL,
  dayofweek NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  plantdepartment_id NUMBER
);

CREATE TABLE PLPCFIXEDWEARERS (
  plpcfixedwearers_id NUMBER NOT NULL PRIMARY KEY,
  productlistpercustomer_id NUMBER NOT NULL,
  costcenter_id NUMBER NOT NULL,
  nrofwearers NUMBER DEFAULT 0 NOT NULL,
  nrofchanges NUMBER DEFAULT 1 NOT NULL,
  startdate DATE NOT NULL,
  enddate DATE NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE PLPCFIXEDWEARERS_SEQ START WITH 11000;

CREATE TABLE CUSTOMERBGPROTECTION (
  customerbgprotection_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL UNIQUE,
  mmppercentage NUMBER DEFAULT 0 NOT NULL,
  garmentsetup CHAR(1) DEFAULT 'N' NOT NULL,
  garmentmaintenance CHAR(1) DEFAULT 'N' NOT NULL,
  garmentloss CHAR(1) DEFAULT 'N' NOT NULL,
  garmentlosspercentage NUMBER DEFAULT 0 NOT NULL,
  garmentrepair CHAR(1) DEFAULT 'N' NOT NULL,
  garmentemblem CHAR(1) DEFAULT 'N' NOT NULL,
  mbyopercentage NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE CUSTOMERBGPROTECTION_SEQ START WITH 11000;
CREATE TABLE CONTRACTPRODUCT (
  contractproduct_id NUMBER NOT NULL PRIMARY KEY,
  contract_id NUMBER NOT NULL,
  product_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE CONTRACTPRODUCTBGPROTECTION (
  contractproduct_id NUMBER NOT NULL PRIMARY KEY,
  mmpspecificpercentage NUMBER DEFAULT 0 NOT NULL,
  garmentsetup CHAR(1) DEFAULT 'N' NOT NULL,
  garmentmaintenance CHAR(1) DEFAULT 'N' NOT NULL,
  garmentloss CHAR(1) DEFAULT 'N' NOT NULL,
  garmentrepair CHAR(1) DEFAULT 'N' NOT NULL,
  compliancyrule NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  mbyoppercentage NUMBER DEFAULT 0 NOT NULL,
  garmentlosspercentage NUMBER DEFAULT 0 NOT NULL,
  garmentemblem CHAR(1) DEFAULT 'N' NOT NULL
);
CREATE TABLE CONTRACTPRODUCTBGPRICE (
  contractproductbgprice_id NUMBER NOT NULL PRIMARY KEY,
  contractproduct_id NUMBER NOT NULL,
  pricecomponent NUMBER NOT NULL,
  price NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  UNIQUE (contractproduct_id, pricecomponent)
);
CREATE SEQUENCE CONTRACTPRODUCTBGPRICE_SEQ START WITH 11000;
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (1105, 1, 'BUDGETPROTECTIONGLPPERC', '10', 'I', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (1106, 1, 'BPGARMENTEMBLEMPROTECTION', 'Y', 'B', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (1107, 1, 'BUDGETPROTECTIONDEFAULT', 'NYYYYN', 'S', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (1108, 1, 'DEFAULTMMPPERCENTAGE', '5', 'F', 'Y');

-- customer 1101 (Springfield General), in the US, with its mail, visit and invoice addresses (no tax
-- areas yet), departments 1 (surgery, distribution point 1) and 2 (kitchen), the activity garment rental
-- (processed by business unit 01, inside it by the garment processing unit 1101 of plant 01), a standard
-- delivery of route 11 on Mondays with a done visit and one in progress, packing notes of the last weeks,
-- cost centres, and a product-list line (towels) with 12 fixed wearers in the surgery cost centre.
-- Contract 1 has the products towel (with garment loss protection, priced 0.45) and sheet.
INSERT INTO ADDRESS (address_id, street, city, state, zipcode) VALUES (1101, '100 Main St', 'Springfield', 'IL', '62701');
INSERT INTO ADDRESS (address_id, street, city, state, zipcode) VALUES (1102, '200 Oak Ave', 'Springfield', 'IL', '62702');
INSERT INTO ADDRESS (address_id, street, city, state, zipcode) VALUES (1103, '100 Main St', 'Springfield', 'IL', '62701');
INSERT INTO CUSTOMER (customer_id, customernumber, name, country_id, mailaddress_id, visitaddress_id, invoiceaddress_id, currency_id)
  VALUES (1101, 1101, 'Springfield General', 1, 1101, 1102, 1103, 1);
INSERT INTO DEPARTMENT (department_id, customer_id, departmentnumber, description) VALUES (1101, 1101, 1, 'Surgery');
INSERT INTO DEPARTMENT (department_id, customer_id, departmentnumber, description) VALUES (1102, 1101, 2, 'Kitchen');
INSERT INTO DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description) VALUES (1101, 1101, 1, 'Surgery linen room');
INSERT INTO BUSINESSUNIT (businessunit_id, plant_id, description, code) VALUES (1101, 1, 'Garment processing', 'GP');
INSERT INTO ACTIVITY (activity_id, code, description) VALUES (1101, 'GR', 'Garment rental');
INSERT INTO INTERNALBUACTIVITIES (internalbuactivities_id, activity_id, processbusinessunit_id, internalprocessingbu_id) VALUES (1101, 1101, 1, 1101);
INSERT INTO CUSTOMERACTIVITY (customeractivity_id, customer_id, code, description, invoicebusinessunit_id, activity_id,
  processbusinessunit_id, internalprocessingbu_id) VALUES (1101, 1101, 'GR', 'Garment rental', 1, 1101, 1, 1101);
INSERT INTO PLANTDEPARTMENT (plantdepartment_id, plant_id, code, description) VALUES (1101, 1, 'SORT', 'Sorting');
INSERT INTO PLANTDEPARTMENT (plantdepartment_id, plant_id, code, description) VALUES (1102, 1, 'WASH', 'Washing');
INSERT INTO ROUTE (route_id, plant_id, routenumber, description, drivingdays) VALUES (1101, 1, 11, 'Springfield', 'YNNNNNN');
INSERT INTO ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate) VALUES (1101, 1101, 1, DATE '2025-01-06');
INSERT INTO ROUTECONTROL (routecontrol_id, route_id, plant_id, drivingdate) VALUES (1102, 1101, 1, DATE '2025-01-13');
INSERT INTO STANDARDDELIVERY (standarddelivery_id, customer_id, distributionpoint_id, route_id, dayofweek) VALUES (1101, 1101, 1101, 1101, 1);
INSERT INTO STOP (stop_id, routecontrol_id, customer_id, stopnumber, standarddelivery_id, arrivaltime, departuretime, status, remark)
  VALUES (1101, 1101, 1101, 3, 1101, TIMESTAMP '2025-01-06 09:10:00', TIMESTAMP '2025-01-06 09:25:00', 2, 'Left in the linen room');
INSERT INTO STOP (stop_id, routecontrol_id, customer_id, stopnumber, standarddelivery_id, arrivaltime, status)
  VALUES (1102, 1102, 1101, 3, 1101, TIMESTAMP '2025-01-13 09:05:00', 1);
INSERT INTO PACKINGNOTE (packingnote_id, notenumber, distributionpoint_id, status_id, processeddate)
  SELECT 1101, 110001, 1101, status_id, CURRENT_DATE - 7 FROM STATUS WHERE statustype = 'PN' AND code = '30';
INSERT INTO PACKINGNOTE (packingnote_id, notenumber, distributionpoint_id, status_id, processeddate)
  SELECT 1102, 110002, 1101, status_id, CURRENT_DATE - 14 FROM STATUS WHERE statustype = 'PN' AND code = '30';
INSERT INTO PACKINGNOTELINE (packingnoteline_id, packingnote_id, product_id, sizedefinition_id, finishingmethod_id, tobedeliveredamount,
  deliveredamount) VALUES (1101, 1101, 1601, 2401, 1, 40, 40);
INSERT INTO PACKINGNOTELINE (packingnoteline_id, packingnote_id, product_id, sizedefinition_id, finishingmethod_id, tobedeliveredamount,
  deliveredamount) VALUES (1102, 1102, 1601, 2401, 1, 30, 25);
INSERT INTO COSTCENTER (costcenter_id, customer_id, code, description) VALUES (1101, 1101, 'SUR', 'Surgery');
INSERT INTO COSTCENTER (costcenter_id, customer_id, code, description) VALUES (1102, 1101, 'KIT', 'Kitchen');
INSERT INTO PRODUCTLISTPERCUSTOMER (productlistpercustomer_id, customer_id, product_id, sizedefinition_id, finishingmethod_id,
  billingmethod, processbusinessunit_id, circulationquantity, rentprice) VALUES (1101, 1101, 1601, 2401, 1, 1, 1, 60, 0.5);
INSERT INTO PLPCFIXEDWEARERS (plpcfixedwearers_id, productlistpercustomer_id, costcenter_id, nrofwearers, nrofchanges, startdate, enddate)
  VALUES (1101, 1101, 1101, 12, 2, DATE '2025-01-01', DATE '2025-12-31');
INSERT INTO CONTRACTPRODUCT (contractproduct_id, contract_id, product_id) VALUES (1101, 1, 1601);
INSERT INTO CONTRACTPRODUCT (contractproduct_id, contract_id, product_id) VALUES (1102, 1, 1602);
INSERT INTO CONTRACTPRODUCTBGPROTECTION (contractproduct_id, garmentloss, garmentlosspercentage) VALUES (1101, 'Y', 10);
INSERT INTO CONTRACTPRODUCTBGPRICE (contractproductbgprice_id, contractproduct_id, pricecomponent, price) VALUES (1101, 1101, 3, 0.45);

-- Route status control, put-up documents, soil counts. SOILTICKETLINE: the soiled quantity
-- of a product picked up at a customer on a route control's soil date; COUNTED empty until counted
CREATE TABLE SOILTICKETLINE (
  soilticketline_id NUMBER NOT NULL PRIMARY KEY,
  routecontrol_id NUMBER NOT NULL,
  customer_id NUMBER NOT NULL,
  product_id NUMBER NOT NULL,
  soildate DATE NOT NULL,
  counted NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE SOILTICKETLINE_SEQ START WITH 1 INCREMENT BY 1;

-- Invoice database scripts (DATABASESCRIPT): DATABASESCRIPTCUSTOMER names the scripts of a customer's
-- invoices, DATABASESCRIPTEXECUTION records each run (RESULT 0: success).
CREATE TABLE DATABASESCRIPTCUSTOMER (
  DATABASESCRIPTCUSTOMER_ID NUMBER NOT NULL,
  DATABASESCRIPT_ID NUMBER NOT NULL,
  CUSTOMER_ID NUMBER NOT NULL,
  SYSTEMUSER_ID NUMBER,
  TIMESTAMP TIMESTAMP,
  CONSTRAINT PK_DATABASESCRIPTCUSTOMER PRIMARY KEY (DATABASESCRIPTCUSTOMER_ID),
  CONSTRAINT FK_DATABASESCRIPTCUST_SCRIPT FOREIGN KEY (DATABASESCRIPT_ID) REFERENCES DATABASESCRIPT (DATABASESCRIPT_ID),
  CONSTRAINT FK_DATABASESCRIPTCUST_CUSTOMER FOREIGN KEY (CUSTOMER_ID) REFERENCES CUSTOMER (CUSTOMER_ID)
);
CREATE SEQUENCE DATABASESCRIPTCUSTOMER_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE DATABASESCRIPTEXECUTION (
  DATABASESCRIPTEXECUTION_ID NUMBER NOT NULL,
  DATABASESCRIPT_ID NUMBER NOT NULL,
  CUSTOMER_ID NUMBER,
  INVOICEHEADER_ID NUMBER,
  REFERENCE VARCHAR2(100),
  EXECUTIONCOMMENT VARCHAR2(4000),
  SCRIPT CLOB,
  RESULT NUMBER(1),
  STATUSMESSAGE VARCHAR2(4000),
  SYSTEMUSER_ID NUMBER,
  TIMESTAMP TIMESTAMP,
  CONSTRAINT PK_DATABASESCRIPTEXECUTION PRIMARY KEY (DATABASESCRIPTEXECUTION_ID),
  CONSTRAINT FK_DATABASESCRIPTEXEC_SCRIPT FOREIGN KEY (DATABASESCRIPT_ID) REFERENCES DATABASESCRIPT (DATABASESCRIPT_ID)
);
CREATE SEQUENCE DATABASESCRIPTEXECUTION_SEQ START WITH 1 INCREMENT BY 1;

-- Truck reloads. A truck keeps its load in a stock room location (TRUCK.STOCKROOMLOCATION_ID)
-- and carries a standard load per product and size (TRUCKSTANDARDLOAD); TRUCKRELOAD keeps per truck,
-- product, size and baseline the standard, virtual and variation quantities in the truck;
-- ROUTECONTROL.TRUCKRELOADCALCULATED is set once a route control's truck load is recalculated
CREATE TABLE TRUCKSTANDARDLOAD (
  truckstandardload_id NUMBER NOT NULL PRIMARY KEY,
  truck_id NUMBER NOT NULL,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER NOT NULL,
  standardqty NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE TRUCKSTANDARDLOAD_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE TRUCKRELOAD (
  truckreload_id NUMBER NOT NULL PRIMARY KEY,
  truck_id NUMBER NOT NULL,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER NOT NULL,
  baselinetype NUMBER DEFAULT 0 NOT NULL,
  baselinetablelink_id NUMBER,
  standardqtyintruck NUMBER DEFAULT 0 NOT NULL,
  virtualqtyintruck NUMBER DEFAULT 0 NOT NULL,
  variationqtyintruck NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE TRUCKRELOAD_SEQ START WITH 1 INCREMENT BY 1;

-- Route status control. A route starts from a depot (DEPOT) and has a delivery scheme,
-- its own driver (a system user, whose employee carries a handheld: EMPLOYEE.MOBILEDEVICE_ID), a route
-- code, its scheduled start and end times and may be a spare route. A route control's statuses:
-- PACKINGSTATUS; SETTLEMENTSTATUS and INVOICESGENERATED (1 not started, 2 in progress, 3 completed,
-- 4 settlement done), SOILCOUNTSTATUS and RETURNSTATUS (1 not started, 2 in progress, 3 completed),
-- STRAIGHTEVENRETURNSTATUS (0 not started, 1 in progress, 2 completed), OPTIMIZINGSTATUS (0 not exported,
-- 1 exported, 2 optimized),
-- SORTINGSTATUS (0 not ready, 1 ready, 2 transferred), SCRUTINYSTATUS (10 not started, 20 not approved,
-- 30 approved), PACKINGNOTEGENERATION (0 n/a, 1 partly, 2 completed), EMAILSTATUSCNTUSAGERPT (1 PDF to
-- make, 2 ready to send, 3 sent), DNNOTASSIGNED (1 some, 2 all delivery notes not assigned); the route's
-- charge and COD totals, expenses, mileage, bag counts, times (a time column holds the time of day in a
-- DATE), packing day (PACKINGDAY: the weekday packed, 1 Monday) and loading dock. ROUTECONTROLEXTRAINFO:
-- when bulk packing and truck loading started and ended, and by whom.
CREATE TABLE DEPOT (
  depot_id NUMBER NOT NULL PRIMARY KEY,
  plant_id NUMBER NOT NULL,
  code VARCHAR2(10) NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE DEPOT_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE PACKINGDAY (
  packingday_id NUMBER NOT NULL PRIMARY KEY,
  daynumber NUMBER NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE PACKINGDAY_SEQ START WITH 1 INCREMENT BY 1;
-- Stock count entry. A customer's count schedules (weekday, replenishment type 0 for
-- counts entered as internet orders) with their distribution points; the counts (internet orders, one
-- per distribution point and day; status 2 entered, 3 processed) and their lines (counted quantity,
-- the quantity to deliver that processing determines)
CREATE TABLE STOCKCOUNTSCHEDULE (
  stockcountschedule_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  description VARCHAR2(100),
  dayofweek NUMBER NOT NULL,
  replenishmenttype NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  code VARCHAR2(20),
  deliverydaydetermination NUMBER DEFAULT 0 NOT NULL
);
CREATE SEQUENCE STOCKCOUNTSCHEDULE_SEQ;
CREATE TABLE STOCKCOUNTSCHEDULEDIST (
  stockcountscheduledist_id NUMBER NOT NULL PRIMARY KEY,
  stockcountschedule_id NUMBER NOT NULL,
  distributionpoint_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  deliveryday NUMBER,
  allocation CHAR(1) DEFAULT 'N' NOT NULL,
  UNIQUE (stockcountschedule_id, distributionpoint_id)
);
CREATE SEQUENCE STOCKCOUNTSCHEDULEDIST_SEQ;
CREATE TABLE INTERNETORDER (
  internetorder_id NUMBER NOT NULL PRIMARY KEY,
  distributionpoint_id NUMBER NOT NULL,
  orderdate DATE NOT NULL,
  status NUMBER DEFAULT 2 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  UNIQUE (distributionpoint_id, orderdate)
);
CREATE SEQUENCE INTERNETORDER_SEQ;
CREATE TABLE INTERNETORDERLINE (
  internetorderline_id NUMBER NOT NULL PRIMARY KEY,
  internetorder_id NUMBER NOT NULL,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER NOT NULL,
  finishingmethod_id NUMBER NOT NULL,
  quantity NUMBER DEFAULT 0 NOT NULL,
  deliveryquantity NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  type NUMBER DEFAULT 1 NOT NULL,
  fixedamount CHAR(1) DEFAULT 'N' NOT NULL,
  deliveryvariations_id NUMBER,
  normstockamount NUMBER,
  standarddeliveryamount NUMBER,
  -- a count line's product and size as the Linen Assistant upload looks them up
  product_link_id NUMBER,
  sizedefinition_link_id NUMBER
);
CREATE SEQUENCE INTERNETORDERLINE_SEQ;
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (1313, 1, 'COUNTDAYCANBEINADVANCE', 'N', 'B', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (1314, 1, 'STOCKCOUNTPROCESSING', '1', 'I', 'Y');

-- Return to stock: residual value schemes, the values of a unique item that a return
-- to stock determines, the flags' options of the return-to-stock dialog (7), its settings and the
-- statuses in stock and picked
CREATE TABLE RESIDUALVALUESCHEME (
  residualvaluescheme_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL,
  calculationbasis NUMBER DEFAULT 1 NOT NULL,
  replacementpricetype NUMBER DEFAULT 1 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE RESVALSCHEMEDEFINITION (
  resvalschemedefinition_id NUMBER NOT NULL PRIMARY KEY,
  residualvaluescheme_id NUMBER NOT NULL,
  agefrom NUMBER NOT NULL,
  ageto NUMBER NOT NULL,
  valuefrom NUMBER NOT NULL,
  valueto NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE RESVALSCHEMEPERPLPCREASONCODE (
  resvalschemeperplpcreasoncode_id NUMBER NOT NULL PRIMARY KEY,
  productlistpercustomer_id NUMBER NOT NULL,
  reasoncode_id NUMBER NOT NULL,
  residualvaluescheme_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  UNIQUE (productlistpercustomer_id, reasoncode_id)
);
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (13101, 1, 'SCANMESSAGETIME', '800', 'I', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (13102, 1, 'CONFIRMPICKNOSCAN', '0', 'I', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (13103, 1, 'USESTOCKROOMLOCATIONAREA', '0', 'I', 'Y');
-- plant 01's settings of the return-to-stock screen (the action out of circulation, where work orders
-- are delivered from by default, replacing free inventory) and the character set of the export files
-- (0 ISO-8859-1, 1 UTF-8, 2 windows-1252), each at 0: the value the code holds before it reads the
-- setting (EXPORTCHARSET: the one it falls back to)
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (3101, 1, 'OUTOFCIRCACTION', '0', 'I', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (3102, 1, 'DEFAULTWORKORDERDELFROM', '0', 'I', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (3103, 1, 'ALLOWREPLACEFREEINVENTORY', '0', 'I', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (3104, 1, 'EXPORTCHARSET', '0', 'I', 'Y');
INSERT INTO STATUS (status_id, statustype, code, description) SELECT 13101, 'UI', '10', 'In stock' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'UI' AND code = '10');
INSERT INTO STATUS (status_id, statustype, code, description) SELECT 13102, 'UI', '30', 'Picked' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'UI' AND code = '30');
-- A logo mat of customer 2601 picked from stock room location R1-01 (ID MAT03401, in the plant's range
-- MAT00000-MAT09999), issued last 70 days ago (10 weeks) for a first-use replacement price of 45. The
-- customer's logo mats follow residual value scheme MAT26: by age in weeks (basis 1), from 100 % when
-- new to 0 % at 100 weeks, at the garment's first-use replacement price (type 2).
INSERT INTO RESIDUALVALUESCHEME (residualvaluescheme_id, code, calculationbasis, replacementpricetype) VALUES (3401, 'MAT26', 1, 2);
INSERT INTO RESVALSCHEMEDEFINITION (resvalschemedefinition_id, residualvaluescheme_id, agefrom, ageto, valuefrom, valueto)
  VALUES (3401, 3401, 0, 100, 100, 0);
UPDATE PRODUCTLISTPERCUSTOMER SET residualvaluescheme_id = 3401 WHERE productlistpercustomer_id = 2601;
INSERT INTO UNIQUEITEM (uniqueitem_id, primaryid, businessunit_id, product_id, sizedefinition_id, finishingmethod_id, customer_id,
  productlistpercustomer_id, status_id)
  SELECT 3401, 'MAT03401', 1, 2601, 2601, 2601, 2601, 2601, status_id FROM STATUS WHERE statustype = 'UI' AND code = '30';
INSERT INTO UNIQUEITEMFIXEDINFO (uniqueitem_id, lastissuedate, histreplpricefirstuse, stockroomlocation_id)
  VALUES (3401, CURRENT_DATE - 70, 45, 2601);
-- Linen/Cart Assistant handhelds. The weekdays (WEEKDAY, 1 Monday to 7 Sunday, with their
-- names in WEEKDAY_DESC); which count schedules a handheld counts (STOCKCOUNTDEVICE); a count schedule's code
-- (the handheld's route) and its consumption points' delivery weekday and allocation flag; the norm stock
-- and standard delivery of a consumption point's product per weekday (NORMSTOCK); the kind and amounts of
-- a count line; a customer's handheld settings (occupancy recorded on the handheld, negative counts
-- allowed, allocation method 2 = allocation) and a department's occupancy; the delivery variations that
-- container counts make (origin 2); a container's last packing note number
CREATE TABLE WEEKDAY (
  weekday_id NUMBER NOT NULL PRIMARY KEY,
  daynumber NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE WEEKDAY_DESC (
  weekday_id NUMBER NOT NULL,
  language_id NUMBER NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  PRIMARY KEY (weekday_id, language_id)
);
INSERT INTO WEEKDAY (weekday_id, daynumber) VALUES (1, 1);
INSERT INTO WEEKDAY (weekday_id, daynumber) VALUES (2, 2);
INSERT INTO WEEKDAY (weekday_id, daynumber) VALUES (3, 3);
INSERT INTO WEEKDAY (weekday_id, daynumber) VALUES (4, 4);
INSERT INTO WEEKDAY (weekday_id, daynumber) VALUES (5, 5);
INSERT INTO WEEKDAY (weekday_id, daynumber) VALUES (6, 6);
INSERT INTO WEEKDAY (weekday_id, daynumber) VALUES (7, 7);
INSERT INTO WEEKDAY_DESC (weekday_id, language_id, description) VALUES (1, 1, 'Monday');
INSERT INTO WEEKDAY_DESC (weekday_id, language_id, description) VALUES (2, 1, 'Tuesday');
INSERT INTO WEEKDAY_DESC (weekday_id, language_id, description) VALUES (3, 1, 'Wednesday');
INSERT INTO WEEKDAY_DESC (weekday_id, language_id, description) VALUES (4, 1, 'Thursday');
INSERT INTO WEEKDAY_DESC (weekday_id, language_id, description) VALUES (5, 1, 'Friday');
INSERT INTO WEEKDAY_DESC (weekday_id, language_id, description) VALUES (6, 1, 'Saturday');
INSERT INTO WEEKDAY_DESC (weekday_id, language_id, description) VALUES (7, 1, 'Sunday');
CREATE TABLE STOCKCOUNTDEVICE (
  stockcountdevice_id NUMBER NOT NULL PRIMARY KEY,
  stockcountschedule_id NUMBER NOT NULL,
  mobiledevice_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE STOCKCOUNTDEVICE_SEQ;
CREATE TABLE NORMSTOCK (
  normstock_id NUMBER NOT NULL PRIMARY KEY,
  productlistperdistributionpoint_id NUMBER NOT NULL,
  daynumber NUMBER NOT NULL,
  normstockamount NUMBER DEFAULT 0 NOT NULL,
  standarddeliveryamount NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  UNIQUE (productlistperdistributionpoint_id, daynumber)
);
CREATE SEQUENCE NORMSTOCK_SEQ;
CREATE TABLE DELIVERYVARIATIONS (
  deliveryvariations_id NUMBER NOT NULL PRIMARY KEY,
  distributionpoint_id NUMBER NOT NULL,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER NOT NULL,
  finishingmethod_id NUMBER NOT NULL,
  origin NUMBER NOT NULL,
  deliverydate DATE NOT NULL,
  amount NUMBER DEFAULT 0 NOT NULL,
  fixedamount CHAR(1) DEFAULT 'N' NOT NULL,
  processed CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  packingnote_id NUMBER,
  causenote_id NUMBER,
  updaterentqty CHAR(1) DEFAULT 'N' NOT NULL,
  soilcountsubtype NUMBER DEFAULT 0 NOT NULL,
  reference VARCHAR2(50),
  weborderline_id NUMBER,
  reasoncode_id NUMBER,
  adjustmentreason_id NUMBER,
  UNIQUE (distributionpoint_id, product_id, sizedefinition_id, finishingmethod_id, packingnote_id, processed, deliverydate, origin,
    causenote_id, updaterentqty, soilcountsubtype, reference, weborderline_id, reasoncode_id, adjustmentreason_id)
);
CREATE SEQUENCE DELIVERYVARIATIONS_SEQ;
-- Linen Assistant handheld LA25 of plant 01 counts the consumption point of customer 2501 on Mondays
-- (count schedule R25, delivered on Tuesdays): bed sheets, norm stock 40, standard delivery 30
INSERT INTO MOBILEDEVICE (mobiledevice_id, plant_id, code, description, linenassistant) VALUES (2501, 1, 'LA25', 'Linen hand-held 25', 'Y');
INSERT INTO CUSTOMER (customer_id, customernumber, name) VALUES (2501, 2501, 'Lakeside Hospital');
INSERT INTO DEPARTMENT (department_id, customer_id, departmentnumber, description) VALUES (2501, 2501, 1, 'Ward A');
INSERT INTO DISTRIBUTIONPOINT (distributionpoint_id, department_id, distributionpointnumber, description) VALUES (2501, 2501, 1, 'Linen room A');
INSERT INTO PRODUCT (product_id, code, typeofmerchandise) VALUES (2501, 'SHEET25', 1);
INSERT INTO PRODUCT_DESC (product_id, language_id, description) VALUES (2501, 1, 'Bed sheet');
INSERT INTO SIZEDEFINITION (sizedefinition_id) VALUES (2501);
INSERT INTO SIZEDEFINITION_DESC (sizedefinition_id, language_id, description) VALUES (2501, 1, 'Single');
INSERT INTO FINISHINGMETHOD (finishingmethod_id) VALUES (2501);
INSERT INTO FINISHINGMETHOD_DESC (finishingmethod_id, language_id, description) VALUES (2501, 1, 'Folded');
INSERT INTO PRODUCTLISTPERDISTRIBUTIONPOINT (productlistperdistributionpoint_id, distributionpoint_id, product_id, sizedefinition_id,
  finishingmethod_id) VALUES (2501, 2501, 2501, 2501, 2501);
INSERT INTO NORMSTOCK (normstock_id, productlistperdistributionpoint_id, daynumber, normstockamount, standarddeliveryamount)
  VALUES (2501, 2501, 1, 40, 30);
INSERT INTO STOCKCOUNTSCHEDULE (stockcountschedule_id, customer_id, code, description, dayofweek) VALUES (2501, 2501, 'R25', 'Ward round', 1);
INSERT INTO STOCKCOUNTSCHEDULEDIST (stockcountscheduledist_id, stockcountschedule_id, distributionpoint_id, deliveryday)
  VALUES (2501, 2501, 2501, 2);
INSERT INTO STOCKCOUNTDEVICE (stockcountdevice_id, stockcountschedule_id, mobiledevice_id) VALUES (2501, 2501, 2501);
-- Put-up documents and the linen smoothener. A standard delivery (a distribution
-- point's delivery scheme: the route and weekday it is delivered on) is packed in a packing department
-- (PLANTDEPARTMENT_ID) and brings the quantities of its lines (STANDARDDELIVERYLINE, packed in bundles
-- of BUNDLEQTY). Generating the put-up documents of a route control makes one packing note (status PN 10)
-- per distribution point due that weekday: the standard quantities plus the open delivery variations of
-- the distribution point for the delivery date (PROCESSED 'N'; they get the note and 'Y'); with the split
-- by reference, the variations of each reference get a note of their own (PACKINGNOTE.REFERENCE). A note
-- keeps its production date, deadline (time of day in a DATE), packing department, origin, the bulk note
-- it was packed in (BULKPACKINGNOTE_ID) and whether it is a pre-packing note (PREPACKINGNOTE: a proposal
-- the linen smoothener may still reduce). The linen smoothener weighs a line's reduction by the reduce
-- factor of the note's customer (CUSTOMER.REDUCEFACTOR: 0 none, 1-3 the settings REDUCEFACTORA-C, 4 full;
-- empty: the setting DEFAULTREDUCEFACTOR); a department that packs standard amounts (STANDARDPACKAMOUNT)
-- is reduced in whole bundles; with LOADOPTIMIZER the notes of customers that pack loads automatically
-- (AUTOLOADPACKING) are cancelled and generated again. A customer prints a put-up report
-- (PUTUPREPORTPERCUSTOMER, 0 none) and that many delivery notes for bulk put-up items
-- (DELNOTEFORBULKPUTUPITEMS). A delivery variation may come from a note (CAUSENOTE_ID), a web order line,
-- a reason code or an adjustment reason; the rental quantity adjustments it made are deleted when it is
-- released. A workstation's put-up documents: PUTUPDOCUMENTS 0 print at once, 1 never, 2 the user
-- chooses; FINALIZINGPACKINGNOTES Y: finalizing is offered; DELNOTEPRINTANDPROCESSING 1: delivery notes
-- print when finalized; its packing department. A route's put-up options: a put-up list per stop, split
-- per packing department, transport labels in advance, bundle tags (flatwork, garments), the pick list
-- of the truck load. A distribution point's number of transport labels. REPORTPARAM.STRINGVALUE2: a
-- second text of a report row.
CREATE TABLE STANDARDDELIVERYLINE (
  standarddeliveryline_id NUMBER NOT NULL PRIMARY KEY,
  standarddelivery_id NUMBER NOT NULL,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER NOT NULL,
  finishingmethod_id NUMBER NOT NULL,
  amount NUMBER DEFAULT 0 NOT NULL,
  bundleqty NUMBER DEFAULT 1 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE PACKINGNOTE_SEQ START WITH 100000;
CREATE SEQUENCE PACKINGNOTELINE_SEQ START WITH 100000;
CREATE TABLE RENTALQUANTITYADJUSTMENT (
  rentalquantityadjustment_id NUMBER NOT NULL PRIMARY KEY,
  deliveryvariations_id NUMBER NOT NULL,
  quantity NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (10201, 1, 'REDUCEFACTORA', '0.75', 'F', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (10202, 1, 'REDUCEFACTORB', '0.5', 'F', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (10203, 1, 'REDUCEFACTORC', '0.25', 'F', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (10204, 1, 'DEFAULTREDUCEFACTOR', '4', 'I', 'Y');

-- EDIFACT, OIO and fixed EDI invoice exports. CUSTOMER.EDIMETHOD: how a debtor's invoices
-- go out electronically (0 none, 1 EDIFACT Ripplinger, 2 EDIFACT Seeberger, 3 EDI file, 4 OIO file,
-- 6 TEAPPS XML); ILNNUMBER/EANNUMBER name customers, business units and items in the files (-999: no
-- EAN); CUSTOMER.PAYBYCUSTOMER_ID is the customer that pays the debtor's invoices; CONTACTPERSON.INVOICECONTACT
-- marks the customer's invoice contact. INVOICEHEADEREDIINFO.EDIDATE: when the invoice was last sent.
-- CONTRACTSPERCUSTOMER: a customer's contracts with their purchase order and sales person (EMPLOYEE);
-- BANKINSTITUTION: the laundry's banks, the default one (DEFAULTLAUNDRYBANK 'Y') named on invoices.
-- Settings: EDIFAKTDIRECTORY (the folder of the files), EDIFAKTFILENAME, EXPORTCHARSET, LAUNDRYGROUPVATNO,
-- BOOKKEEPINGSYSTEM, EDIINVNUMBER and EDIGENERALINVNO (number sequences of the EDIFACT files).
CREATE TABLE INVOICEHEADEREDIINFO (
  invoiceheaderediinfo_id NUMBER NOT NULL PRIMARY KEY,
  invoiceheader_id NUMBER NOT NULL UNIQUE,
  edidate DATE,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE INVOICEHEADEREDIINFO_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE WEARERFUNCTION (
  wearerfunction_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  code VARCHAR2(20) NOT NULL,
  description VARCHAR2(100),
  eannumber NUMBER DEFAULT -999 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  exportgdcode VARCHAR2(20),
  defaultdispensecredit NUMBER DEFAULT 0 NOT NULL,
  dummyforpoolwearer_id NUMBER
);
CREATE SEQUENCE WEARERFUNCTION_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE CONTRACTSPERCUSTOMER (
  contractspercustomer_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  code VARCHAR2(20) NOT NULL,
  purchaseorder VARCHAR2(35),
  employee_id NUMBER,
  startdate DATE NOT NULL,
  enddate DATE,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE CONTRACTSPERCUSTOMER_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE BANKINSTITUTION (
  bankinstitution_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL,
  description VARCHAR2(100),
  laundrybankaccount VARCHAR2(35),
  defaultlaundrybank CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE BANKINSTITUTION_SEQ START WITH 1 INCREMENT BY 1;

-- TEAPPS XML invoice export. INVOICEHEADER.EDISTATUS: 2 once the invoice was exported
-- electronically; PURCHASEORDER and PAYMENTTERMSDESCRIPTION as the invoice names them. A product is
-- counted in its registration unit (REGISTRATIONUNIT: piece, kilogram ...), whose code a TEAPPS row names.
CREATE TABLE REGISTRATIONUNIT (
  registrationunit_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(10) NOT NULL UNIQUE,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE REGISTRATIONUNIT_SEQ START WITH 1 INCREMENT BY 1;

-- Route Assistant garment returns and replacements scanned on the route. A route
-- transaction of type 801-803 is a garment to replace (802 charged, 803 by another size), 804 a garment
-- returned; UNIQUEITEM.CREATEDBYRA: 1 the replacement, 2 the return import created the item (smart barcode).
CREATE TABLE ROUTETRANSACTIONTYPE (
  routetransactiontype_id NUMBER NOT NULL PRIMARY KEY,
  description VARCHAR2(100),
  approvemanually_yn CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
INSERT INTO ROUTETRANSACTIONTYPE (routetransactiontype_id, description) VALUES (801, 'Garment to replace');
INSERT INTO ROUTETRANSACTIONTYPE (routetransactiontype_id, description) VALUES (802, 'Garment to replace, charged');
INSERT INTO ROUTETRANSACTIONTYPE (routetransactiontype_id, description) VALUES (803, 'Garment to replace by another size');
INSERT INTO ROUTETRANSACTIONTYPE (routetransactiontype_id, description) VALUES (804, 'Garment returned');
CREATE TABLE ROUTETRANSACTION (
  routetransaction_id NUMBER NOT NULL PRIMARY KEY,
  routetransactiontype_id NUMBER NOT NULL,
  routecontrol_id NUMBER NOT NULL,
  mobiledevice_id NUMBER,
  stop_id NUMBER,
  wearer_id NUMBER,
  wearerinventory_id NUMBER,
  reasoncode_id NUMBER,
  creationsystemuser_id NUMBER,
  pdacreationtimestamp TIMESTAMP,
  importedtimestamp TIMESTAMP,
  devicetransaction_id NUMBER,
  stringvalue1 VARCHAR2(100),
  stringvalue2 VARCHAR2(100),
  stringvalue4 VARCHAR2(100),
  datevalue1 DATE,
  numbervalue1 NUMBER,
  numbervalue2 NUMBER,
  doublevalue3 NUMBER DEFAULT 0,
  approvalstatus NUMBER DEFAULT 0 NOT NULL,
  approvaltimestamp TIMESTAMP,
  approvedbysystemuser_id NUMBER,
  processstatus NUMBER DEFAULT 0 NOT NULL,
  processerrormessage VARCHAR2(400),
  processedtimestamp TIMESTAMP,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  numbervalue3 NUMBER DEFAULT 0
);
CREATE SEQUENCE ROUTETRANSACTION_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE NONUNIQUEITEM (
  nonuniqueitem_id NUMBER NOT NULL PRIMARY KEY,
  wearerinventory_id NUMBER NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  garmentsequencenumber NUMBER DEFAULT 0 NOT NULL
);
CREATE SEQUENCE NONUNIQUEITEM_SEQ START WITH 1 INCREMENT BY 1;
CREATE SEQUENCE WEARERINVENTORY_SEQ START WITH 1 INCREMENT BY 1;
INSERT INTO STATUS (status_id, statustype, code, description) SELECT 2101, 'UI', '70', 'Returned on the route' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'UI' AND code = '70');
INSERT INTO STAY (stay_id, staytype, staynr) SELECT 2101, 1, 29 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM STAY WHERE staytype = 1 AND staynr = 29);

-- The invoice line types that the EDIFACT exports look up by number (1 to 34), their EAN
-- item numbers (INVOICELINETYPE.EANNUMBER); customer clusters (CUSTOMERCLUSTER) that the EDI and OIO
-- exports select debtors by; OUTOFCIRCULATIONHISTORY: the garments of a customer taken out of circulation
-- and charged on an invoice at their residual value (the Seeberger EDIFACT file lists them per week).
CREATE TABLE CUSTOMERCLUSTER (
  customercluster_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL UNIQUE,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE CUSTOMERCLUSTER_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE OUTOFCIRCULATIONHISTORY (
  outofcirculationhistory_id NUMBER NOT NULL PRIMARY KEY,
  invoiceheader_id NUMBER,
  customer_id NUMBER NOT NULL,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER,
  wearer_id NUMBER,
  outofcirculationdate DATE NOT NULL,
  quantity NUMBER DEFAULT 1 NOT NULL,
  residualvalue NUMBER DEFAULT 0 NOT NULL,
  amount NUMBER DEFAULT 0 NOT NULL,
  workstationcode VARCHAR2(20),
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  status NUMBER DEFAULT 0 NOT NULL,
  chargetype NUMBER DEFAULT 1 NOT NULL
);
CREATE SEQUENCE OUTOFCIRCULATIONHISTORY_SEQ START WITH 1 INCREMENT BY 1;
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 3, 'Invoice line type 3' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 3);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 4, 'Invoice line type 4' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 4);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 5, 'Invoice line type 5' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 5);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 6, 'Invoice line type 6' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 6);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 8, 'Invoice line type 8' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 8);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 9, 'Invoice line type 9' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 9);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 10, 'Invoice line type 10' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 10);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 11, 'Invoice line type 11' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 11);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 12, 'Invoice line type 12' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 12);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 13, 'Invoice line type 13' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 13);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 14, 'Invoice line type 14' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 14);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 16, 'Special charge' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 16);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 17, 'Minimum amount' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 17);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 18, 'Tax' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 18);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 19, 'Invoice line type 19' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 19);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 20, 'Invoice line type 20' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 20);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 21, 'Invoice line type 21' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 21);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 22, 'Invoice line type 22' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 22);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 23, 'Invoice line type 23' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 23);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 24, 'Invoice line type 24' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 24);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 25, 'Invoice line type 25' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 25);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 26, 'Invoice line type 26' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 26);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 27, 'Invoice line type 27' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 27);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 28, 'Invoice line type 28' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 28);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 29, 'Invoice line type 29' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 29);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 30, 'Invoice line type 30' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 30);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 31, 'Invoice line type 31' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 31);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 32, 'Invoice line type 32' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 32);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 33, 'Invoice line type 33' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 33);
INSERT INTO INVOICELINETYPE (invoicelinetype_id, factorydescription) SELECT 34, 'Invoice line type 34' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM INVOICELINETYPE WHERE invoicelinetype_id = 34);
-- Put-up documents: a product may be a wiper box (WIPERBOX: a note that
-- holds one gets stickers instead of a packing note report). BAGTAG: the bags a packing note is packed in,
-- by the ID code on them, in the order of PRIORITY; an extra bag (EXTRABAG Y) is beyond the standard
-- bags. GARMENTORDER: the orders of the garments of the washroom delivered with a packing note (ORDERTYPE
-- 6 sales note, 10 mounting order, 11 dismounting order), linked to the route control that delivers them
-- when the put-up documents are generated.
CREATE TABLE BAGTAG (
  bagtag_id NUMBER NOT NULL PRIMARY KEY,
  packingnote_id NUMBER NOT NULL,
  primaryid VARCHAR2(30) NOT NULL,
  priority NUMBER DEFAULT 0 NOT NULL,
  extrabag CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE GARMENTORDER (
  garmentorder_id NUMBER NOT NULL PRIMARY KEY,
  ordertype NUMBER NOT NULL,
  packingnote_id NUMBER NOT NULL,
  routecontrol_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
-- Garment charges review. The charges of a customer's garments: the issues of garments
-- to wearers (preparation charge, one-off special-size and exchange charges, each with a status), the
-- emblems, the labels of the label queue (found by customer number; charged once processed and memory
-- checked; the number of the invoice kept with them), the garments out of circulation (charge type 1
-- residual value, 2 restocking fee), the repairs (type 1 regular repair, 2 service charge,
-- 3 modification charge) and the garment sales. Status: 0 to be charged, 1 free of charge,
-- 2 cancelled, higher another status; not invoiced while INVOICEHEADER_ID is 0 or null.
CREATE TABLE ISSUEHISTORY (
  issuehistory_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  wearer_id NUMBER,
  uniqueitem_id NUMBER,
  product_id NUMBER,
  assigndate DATE NOT NULL,
  issueprice NUMBER,
  issuestatus NUMBER DEFAULT 0 NOT NULL,
  specialsizecharge NUMBER,
  specialsizechargestatus NUMBER DEFAULT 0 NOT NULL,
  exchangecharge NUMBER,
  exchangechargestatus NUMBER DEFAULT 0 NOT NULL,
  invoiceheader_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE ISSUEHISTORY_SEQ;
CREATE TABLE EMBLEMHISTORY (
  emblemhistory_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  wearer_id NUMBER,
  uniqueitem_id NUMBER,
  product_id NUMBER,
  emblemtext VARCHAR2(100),
  incircdate DATE NOT NULL,
  price NUMBER,
  status NUMBER DEFAULT 0 NOT NULL,
  invoiceheader_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE EMBLEMHISTORY_SEQ;
CREATE TABLE LABELQUEUE (
  labelqueue_id NUMBER NOT NULL PRIMARY KEY,
  customernumber NUMBER NOT NULL,
  wearer_id NUMBER,
  product_id NUMBER,
  labeltext VARCHAR2(100),
  creationdate DATE NOT NULL,
  price NUMBER,
  status NUMBER DEFAULT 0 NOT NULL,
  processed CHAR(1) DEFAULT 'N' NOT NULL,
  memorycheck CHAR(1) DEFAULT 'N' NOT NULL,
  invoiceheader_id NUMBER,
  invoicenumber NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE LABELQUEUE_SEQ;
CREATE TABLE REPAIRHISTORY (
  repairhistory_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  wearer_id NUMBER,
  uniqueitem_id NUMBER,
  product_id NUMBER,
  repairdate DATE NOT NULL,
  -- a repair's kind in a column each, holding its code when the repair is of the kind
  -- (else 0): REGULARREPAIR 1 (a regular repair unless told otherwise), SERVICECHARGE 2, MODIFICATIONCHARGE 3
  regularrepair NUMBER DEFAULT 1 NOT NULL,
  price NUMBER,
  status NUMBER DEFAULT 0 NOT NULL,
  invoiceheader_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  servicecharge NUMBER DEFAULT 0 NOT NULL,
  modificationcharge NUMBER DEFAULT 0 NOT NULL
);
CREATE SEQUENCE REPAIRHISTORY_SEQ;
CREATE TABLE GARMENTSALESHISTORY (
  garmentsaleshistory_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  wearer_id NUMBER,
  uniqueitem_id NUMBER,
  product_id NUMBER,
  salesdate DATE NOT NULL,
  price NUMBER,
  status NUMBER DEFAULT 0 NOT NULL,
  invoiceheader_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE GARMENTSALESHISTORY_SEQ;
-- Route returns. A smart barcode (10 digits: route number, route day, sort sequence,
-- locker number, product sort group) names the wearer's locker (WEARER.LOCKERNUMBER) and the group its
-- products are sorted in (PRODUCTSORTGROUP); ROUTETRANSACTION.NUMBERVALUE3: 0 the return not processed yet,
-- 1 processed as ragged, 2 to stock; WEARERINVENTORY.REMAININGQTY: garments still expected back.
CREATE TABLE PRODUCTSORTGROUP (
  productsortgroup_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(10) NOT NULL UNIQUE,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE PRODUCTSORTGROUP_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE CUSTOMEREXTRAINFO (
  customer_id NUMBER NOT NULL PRIMARY KEY,
  merchandisebuyoutcharge CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
INSERT INTO STAY (stay_id, staytype, staynr) SELECT 2102, 1, 45 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM STAY WHERE staytype = 1 AND staynr = 45);
-- A garment made at the route returns for a new smart barcode comes into circulation with
-- the reason code that the setting REASONCODEFORCREATESBC names
INSERT INTO REASONCODE (reasoncode_id, code, description) VALUES (2101, 'SBC', 'Smart barcode created at the route returns');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (2101, 1, 'REASONCODEFORCREATESBC', 'SBC', 'S', 'Y');
-- To try the stock count entry and the garment charges review by hand: customer 1601
-- counts its ward store (distribution point 2301, which should hold 40 towels) every weekday, and has a
-- garment issued and a label printed today, not invoiced yet
INSERT INTO STOCKCOUNTSCHEDULE (stockcountschedule_id, customer_id, description, dayofweek) VALUES (1301, 1601, 'Ward count (Mon)', 1);
INSERT INTO STOCKCOUNTSCHEDULE (stockcountschedule_id, customer_id, description, dayofweek) VALUES (1302, 1601, 'Ward count (Tue)', 2);
INSERT INTO STOCKCOUNTSCHEDULE (stockcountschedule_id, customer_id, description, dayofweek) VALUES (1303, 1601, 'Ward count (Wed)', 3);
INSERT INTO STOCKCOUNTSCHEDULE (stockcountschedule_id, customer_id, description, dayofweek) VALUES (1304, 1601, 'Ward count (Thu)', 4);
INSERT INTO STOCKCOUNTSCHEDULE (stockcountschedule_id, customer_id, description, dayofweek) VALUES (1305, 1601, 'Ward count (Fri)', 5);
INSERT INTO STOCKCOUNTSCHEDULE (stockcountschedule_id, customer_id, description, dayofweek) VALUES (1306, 1601, 'Ward count (Sat)', 6);
INSERT INTO STOCKCOUNTSCHEDULE (stockcountschedule_id, customer_id, description, dayofweek) VALUES (1307, 1601, 'Ward count (Sun)', 7);
INSERT INTO STOCKCOUNTSCHEDULEDIST (stockcountscheduledist_id, stockcountschedule_id, distributionpoint_id)
  SELECT stockcountschedule_id, stockcountschedule_id, 2301 FROM STOCKCOUNTSCHEDULE WHERE customer_id = 1601;
INSERT INTO PRODUCTLISTPERDISTRIBUTIONPOINT (productlistperdistributionpoint_id, distributionpoint_id, product_id, sizedefinition_id,
  finishingmethod_id, onsitequantity) VALUES (1301, 2301, 1601, 1, 1, 40);
INSERT INTO ISSUEHISTORY (issuehistory_id, customer_id, wearer_id, uniqueitem_id, product_id, assigndate, issueprice)
  VALUES (1301, 1601, 1201, 1201, 1601, CURRENT_DATE, 12.5);
INSERT INTO LABELQUEUE (labelqueue_id, customernumber, wearer_id, product_id, labeltext, creationdate, price, processed, memorycheck)
  VALUES (1301, 1601, 1201, 1601, 'ANNA JANSEN', CURRENT_DATE, 1.5, 'Y', 'Y');
-- The settings the put-up documents' dialog reads: RESTRICTGENERATEPN (1: a distribution
-- point with a packing note on the route control gets no new one), SETDFWSPLANTDEPALLDIALOGS (1: the range
-- of packing departments is the workstation's department), PNSPLITBYDVREFERENCE (1: notes split by the
-- references of the delivery variations, with module PACKINGNOTEBYREFERENCE), WEIGHTUNIT of the put-up reports
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (10205, 1, 'RESTRICTGENERATEPN', '0', 'I', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (10206, 1, 'SETDFWSPLANTDEPALLDIALOGS', '0', 'I', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (10207, 1, 'PNSPLITBYDVREFERENCE', '0', 'I', 'Y');
INSERT INTO SYSTEMSETTING (systemsetting_id, plant_id, name, settingvalue, type, usedasdefault) VALUES (10208, 1, 'WEIGHTUNIT', 'Kg', 'S', 'Y');

-- What the Ripplinger EDIFACT file names: a business unit's invoice number prefix, the
-- payment terms of a debtor's billing (PAYMENTTERMS: code, discount days and net payment days) and a
-- customer's market segment (MARKETSEGMENT, its branch of business).
CREATE TABLE PAYMENTTERMS (
  paymentterms_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(10) NOT NULL UNIQUE,
  description VARCHAR2(100),
  discountdays NUMBER DEFAULT 0 NOT NULL,
  netdays NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE PAYMENTTERMS_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE MARKETSEGMENT (
  marketsegment_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(10) NOT NULL UNIQUE,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE MARKETSEGMENT_SEQ START WITH 1 INCREMENT BY 1;

-- Garment dispenser interface: the garment dispensers, the customers' dispenser
-- settings (under the customer's ID; the business unit whose plant exports them), the transactions for
-- the dispensers (status type GD: 10 to export, 11, 20 exported, 30 sent), the dispensers' messages,
-- lockers, standard inventories of the functions, work orders, size types, rags and delivery scans;
-- a wearer's employment (dispenser, distribution point, function, card, locker) is held on its WEARER
-- record. Processes 19 (export to the dispensers) and 20 (import from them) run under module KUA.
CREATE TABLE GARMENTDISPENSER (
  garmentdispenser_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  code VARCHAR2(20) NOT NULL,
  dispensernumber VARCHAR2(20),
  usesecondaryid CHAR(1) DEFAULT 'N' NOT NULL,
  customerpool CHAR(1) DEFAULT 'N' NOT NULL,
  specificwnc CHAR(1) DEFAULT 'N' NOT NULL,
  deliverypoint_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  UNIQUE (customer_id, code)
);
CREATE SEQUENCE GARMENTDISPENSER_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE CUSTOMERGARMENTDISPENSER (
  customergarmentdispenser_id NUMBER NOT NULL PRIMARY KEY,
  businessunit_id NUMBER,
  interfacetype NUMBER DEFAULT 0 NOT NULL,
  enhanced CHAR(1) DEFAULT 'N' NOT NULL,
  exporttogd CHAR(1) DEFAULT 'Y' NOT NULL,
  importwearertrans CHAR(1) DEFAULT 'N' NOT NULL,
  importgarmtrans CHAR(1) DEFAULT 'N' NOT NULL,
  processinscan CHAR(1) DEFAULT 'N' NOT NULL,
  processoutscan CHAR(1) DEFAULT 'N' NOT NULL,
  noregularoutscan NUMBER DEFAULT 0 NOT NULL,
  noregularoutscancustpool NUMBER DEFAULT 0 NOT NULL,
  noregularoutscangenpool NUMBER DEFAULT 0 NOT NULL,
  generalpool CHAR(1) DEFAULT 'N' NOT NULL,
  customerrelatedpool CHAR(1) DEFAULT 'N' NOT NULL,
  generalpoolordering NUMBER DEFAULT 0 NOT NULL,
  usewearerIDfield NUMBER DEFAULT 0 NOT NULL,
  usewearernumber CHAR(1) DEFAULT 'Y' NOT NULL,
  importidcodelength NUMBER DEFAULT 0 NOT NULL,
  importreasoncode_id NUMBER,
  importragreason_id NUMBER,
  lastexport DATE,
  lastimport DATE,
  numbertransexported NUMBER DEFAULT 0 NOT NULL,
  numbertransimported NUMBER DEFAULT 0 NOT NULL,
  numbererrors NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE GDTRANSACTION (
  gdtransaction_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  businessunit_id NUMBER,
  gdtransactiontype NUMBER NOT NULL,
  status_id NUMBER,
  wearernumber NUMBER DEFAULT 0 NOT NULL,
  adminnr VARCHAR2(30),
  oldadminnumber VARCHAR2(30),
  wearername VARCHAR2(100),
  wearerfirstname VARCHAR2(100),
  sex VARCHAR2(1),
  cardnumber VARCHAR2(30),
  functioncode VARCHAR2(20),
  garmentdispensercode VARCHAR2(20),
  oldgdnumber VARCHAR2(20),
  departmentnumber NUMBER DEFAULT 0 NOT NULL,
  costcentercode VARCHAR2(20),
  credit NUMBER DEFAULT 0 NOT NULL,
  changesperweek NUMBER DEFAULT 0 NOT NULL,
  wearerdateactive DATE,
  wearerdateinactive DATE,
  primaryid VARCHAR2(30),
  secondaryid VARCHAR2(30),
  productcode VARCHAR2(20),
  productdescription VARCHAR2(100),
  sizecode VARCHAR2(20),
  gradecode VARCHAR2(10),
  numberofwashings NUMBER DEFAULT 0 NOT NULL,
  lastissuedate DATE,
  customerowned CHAR(1) DEFAULT 'N' NOT NULL,
  dummyforpool CHAR(1),
  personalizeditem CHAR(1) DEFAULT 'N' NOT NULL,
  batchnumber VARCHAR2(30),
  batchdate DATE,
  creationdate DATE,
  exportdate DATE,
  garmentdispensermessage_id NUMBER,
  answered CHAR(1) DEFAULT 'N' NOT NULL,
  priority NUMBER,
  fieldindex NUMBER,
  remark VARCHAR2(2000),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE GDTRANSACTION_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE GARMENTDISPENSERMESSAGE (
  garmentdispensermessage_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(100),
  description VARCHAR2(2000),
  message VARCHAR2(2000),
  interfacetype NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE GARMENTDISPENSERMESSAGE_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE LOCKER (
  locker_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  lockernumber VARCHAR2(20) NOT NULL,
  bank VARCHAR2(20),
  locker VARCHAR2(20),
  lockerstatus NUMBER DEFAULT 0 NOT NULL,
  wearer_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE LOCKER_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE STANDARDINVENTORY (
  standardinventory_id NUMBER NOT NULL PRIMARY KEY,
  wearerfunction_id NUMBER NOT NULL,
  product_id NUMBER NOT NULL,
  dispensecredit NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE STANDARDINVENTORY_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE WORKORDER (
  workorder_id NUMBER NOT NULL PRIMARY KEY,
  wearer_id NUMBER NOT NULL,
  status NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE WORKORDER_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE WORKORDERLINE (
  workorderline_id NUMBER NOT NULL PRIMARY KEY,
  workorder_id NUMBER NOT NULL,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER NOT NULL,
  finishingmethod_id NUMBER NOT NULL,
  reasoncode_id NUMBER,
  quantityordered NUMBER DEFAULT 0 NOT NULL,
  quantityfilled NUMBER DEFAULT 0 NOT NULL,
  quantitycancelled NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE WORKORDERLINE_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE SIZETYPE (
  sizetype_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE SIZETYPE_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE RAGGEDITEM (
  raggeditem_id NUMBER NOT NULL PRIMARY KEY,
  uniqueitem_id NUMBER NOT NULL,
  primaryid VARCHAR2(30),
  secondaryid VARCHAR2(30),
  businessunit_id NUMBER,
  sizedefinition_id NUMBER,
  wearer_id NUMBER,
  reasoncode_id NUMBER,
  chargecustomer CHAR(1) DEFAULT 'N' NOT NULL,
  residualvalue NUMBER DEFAULT 0 NOT NULL,
  replacementvalue NUMBER DEFAULT 0 NOT NULL,
  washings NUMBER DEFAULT 0 NOT NULL,
  remark VARCHAR2(2000),
  rageddate TIMESTAMP,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE RAGGEDITEM_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE DELIVERYSCAN (
  deliveryscan_id NUMBER NOT NULL PRIMARY KEY,
  uniqueitem_id NUMBER,
  customer_id NUMBER,
  deliverypoint_id NUMBER,
  distributionpoint_id NUMBER,
  product_id NUMBER,
  sizedefinition_id NUMBER,
  finishingmethod_id NUMBER,
  wearer_id NUMBER,
  businessunit_id NUMBER,
  plantdepartment_id NUMBER,
  previousstay_id NUMBER,
  packingnote_id NUMBER,
  reasoncode_id NUMBER,
  routecontrol_id NUMBER,
  scanstation VARCHAR2(50),
  scantimestamp TIMESTAMP,
  chargewashing CHAR(1) DEFAULT 'N' NOT NULL,
  fromstock CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE DELIVERYSCAN_SEQ START WITH 1 INCREMENT BY 1;
INSERT INTO STATUS (status_id, statustype, code, description) SELECT 2001, 'GD', '10', 'To export to the garment dispenser' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'GD' AND code = '10');
INSERT INTO STATUS (status_id, statustype, code, description) SELECT 2002, 'GD', '11', 'To export again to the garment dispenser' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'GD' AND code = '11');
INSERT INTO STATUS (status_id, statustype, code, description) SELECT 2003, 'GD', '20', 'Exported to the garment dispenser' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'GD' AND code = '20');
INSERT INTO STATUS (status_id, statustype, code, description) SELECT 2004, 'GD', '30', 'Sent to the garment dispenser' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'GD' AND code = '30');
INSERT INTO STATUS (status_id, statustype, code, description) SELECT 2006, 'GD', '60', 'Not exported: a transaction type the garment dispenser does not know' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'GD' AND code = '60');
INSERT INTO STATUS (status_id, statustype, code, description) SELECT 2005, 'UI', '90', 'Written off' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'UI' AND code = '90');
INSERT INTO STAY (stay_id, staytype, staynr) SELECT 2011, 1, 22 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM STAY WHERE staytype = 1 AND staynr = 22);
INSERT INTO STAY (stay_id, staytype, staynr) SELECT 2012, 1, 23 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM STAY WHERE staytype = 1 AND staynr = 23);
INSERT INTO STAY (stay_id, staytype, staynr) SELECT 2013, 1, 24 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM STAY WHERE staytype = 1 AND staynr = 24);
INSERT INTO STAY (stay_id, staytype, staynr) SELECT 2014, 1, 25 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM STAY WHERE staytype = 1 AND staynr = 25);
INSERT INTO TRANSACTIONTYPE (transactiontype_id, description) SELECT 1, 'Garment dispenser in-scan' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM TRANSACTIONTYPE WHERE transactiontype_id = 1);
INSERT INTO TRANSACTIONTYPE (transactiontype_id, description) SELECT 2, 'Garment dispenser out-scan' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM TRANSACTIONTYPE WHERE transactiontype_id = 2);
INSERT INTO TRANSACTIONTYPE (transactiontype_id, description) SELECT 70, 'Clean in the garment dispenser' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM TRANSACTIONTYPE WHERE transactiontype_id = 70);
INSERT INTO TRANSACTIONTYPE (transactiontype_id, description) SELECT 71, 'Issued by the garment dispenser' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM TRANSACTIONTYPE WHERE transactiontype_id = 71);
INSERT INTO TRANSACTIONTYPE (transactiontype_id, description) SELECT 72, 'Taken out of the garment dispenser' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM TRANSACTIONTYPE WHERE transactiontype_id = 72);
INSERT INTO TRANSACTIONTYPE (transactiontype_id, description) SELECT 73, 'Soiled into the garment dispenser' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM TRANSACTIONTYPE WHERE transactiontype_id = 73);
INSERT INTO TRANSACTIONTYPE (transactiontype_id, description) SELECT 74, 'Taken out of circulation as rag' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM TRANSACTIONTYPE WHERE transactiontype_id = 74);
INSERT INTO PROCESS (PROCESS_ID, DESCRIPTION, LOGFILENAME) SELECT 19, 'Export to the garment dispensers', 'ExportGarmentDispenser' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM PROCESS WHERE process_id = 19);
INSERT INTO PROCESS (PROCESS_ID, DESCRIPTION, LOGFILENAME) SELECT 20, 'Import from the garment dispensers', 'ImportGarmentDispenser' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM PROCESS WHERE process_id = 20);
-- the scheduled process 57: the export of the invoices to EDI and OIO files (EDIFaktSystem)
INSERT INTO PROCESS (PROCESS_ID, DESCRIPTION, LOGFILENAME) SELECT 57, 'Export invoices to EDI/OIO', 'ExportInvoicesEDIOIO'
  FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PROCESS WHERE PROCESS_ID = 57);
-- Import of the routes uploaded from the Route Assistant handhelds (RouteControlProcessor).
-- A stop gets the travel and visit minutes and the adjustment reason (of its first invoice) the driver
-- recorded; an invoice its plus and minus adjustments, adjustment reason, cash collected, check number and
-- the customer's signature (INVOICESIGNATURE); an invoice line its adjusted quantities, its adjustment
-- reason, the amount it comes to (ADJUSTMENTAMOUNT) and the change the handheld uploaded
-- (ADJUSTMENTPDAAMOUNT); an order taken for an invoice line is an INVOICELINEADJUST (id of its invoice
-- line). A call made on the route keeps its stop, follow-up notes and the names of who made and followed it
-- up; its voice recording is a CONTACTWAV (id of its call), numbered from the sequence SEQ_CONTACTMGR_<code
-- of the business unit>. A truck's safety checks (SAFETYCHECKPERTRUCK) get the date last answered and a
-- SAFETYCHECKHISTORY row. STRAIGHTEVENRETURN: deliveries exchanged straight even, with how many the routes
-- picked up again. STATES and CITYCOUNTY: the state, city and county whose tax group levies sales tax.
-- PRODUCTLISTPERCUSTOMER.DELAYEDEVENEXCHANGE is the delayed even exchange method (0 to 7, -1 none), with
-- DEEDELIVERYSCHEME_ID the delivery scheme method 7 follows. Route transaction types 811 to 814: the garment
-- ordering entries of an upload. A customer with PAYMENTTYPE 1 pays cash on delivery (the COD totals).
CREATE TABLE CONTACTWAV (
  contactwav_id NUMBER NOT NULL PRIMARY KEY,
  contactwav BLOB,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE INVOICESIGNATURE (
  invoicesignature_id NUMBER NOT NULL PRIMARY KEY,
  invoiceheader_id NUMBER NOT NULL,
  personidentification VARCHAR2(6),
  signature BLOB,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE INVOICESIGNATURE_SEQ;
CREATE TABLE INVOICELINEADJUST (
  invoicelineadjust_id NUMBER NOT NULL PRIMARY KEY,
  quantity NUMBER DEFAULT 0 NOT NULL,
  reasoncode_id NUMBER,
  startdate DATE,
  enddate DATE,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE INVOICELINEADJUST_SEQ START WITH 900000;
CREATE TABLE SAFETYCHECK (
  safetycheck_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE SAFETYCHECKPERTRUCK (
  safetycheckpertruck_id NUMBER NOT NULL PRIMARY KEY,
  truck_id NUMBER NOT NULL,
  safetycheck_id NUMBER NOT NULL,
  lastcheckdate DATE,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE SAFETYCHECKHISTORY (
  safetycheckhistory_id NUMBER NOT NULL PRIMARY KEY,
  truck_id NUMBER NOT NULL,
  safetycheck_id NUMBER NOT NULL,
  checkdate DATE NOT NULL,
  needsmaintenance CHAR(1) DEFAULT 'N' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE SAFETYCHECKHISTORY_SEQ;
CREATE TABLE STRAIGHTEVENRETURN (
  straightevenreturn_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  stop_id NUMBER,
  product_id NUMBER NOT NULL,
  sizedefinition_id NUMBER,
  finishingmethod_id NUMBER,
  deliverydate DATE NOT NULL,
  deliveredqty NUMBER DEFAULT 0 NOT NULL,
  pickedupqty NUMBER DEFAULT 0 NOT NULL,
  routecontrol_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE STATES (
  states_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(10) NOT NULL,
  description VARCHAR2(100),
  taxgroup_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE TABLE CITYCOUNTY (
  citycounty_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL,
  description VARCHAR2(100),
  taxgroup_id NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
INSERT INTO ROUTETRANSACTIONTYPE (routetransactiontype_id, description) VALUES (811, 'Garment flag (garment ordering)');
INSERT INTO ROUTETRANSACTIONTYPE (routetransactiontype_id, description) VALUES (812, 'Garment to replace (garment ordering)');
INSERT INTO ROUTETRANSACTIONTYPE (routetransactiontype_id, description) VALUES (813, 'Inventory transaction (garment ordering)');
INSERT INTO ROUTETRANSACTIONTYPE (routetransactiontype_id, description) VALUES (814, 'Contract inventory transaction (garment ordering)');
-- The call numbers of business unit 01 (calls made on the Route Assistant handhelds)
CREATE SEQUENCE IF NOT EXISTS SEQ_CONTACTMGR_01;
-- Route Assistant download, upload and EU 2.0 route transactions. An employee drives in
-- a plant (PLANT_ID) with a mobile device; DELIVERYSIGNATURE keeps the signatures, GPS positions and
-- scanned barcodes of the stops; a packing note SIGNED for at its stop; the MILEAGE of a truck at the end
-- of its route; PROOFOFVISITHISTORY the barcodes of consumption points scanned or keyed at a stop;
-- transaction type 2 is a soiled garment scanned on site at the customer.
CREATE TABLE DELIVERYSIGNATURE (
  deliverysignature_id NUMBER NOT NULL PRIMARY KEY,
  stop_id NUMBER NOT NULL,
  personidentification VARCHAR2(30),
  signature BLOB,
  barcode VARCHAR2(12),
  scannedyn CHAR(1) DEFAULT 'N' NOT NULL,
  scantimestamp TIMESTAMP,
  gpstime TIMESTAMP,
  gpslength NUMBER,
  gpswidth NUMBER,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE DELIVERYSIGNATURE_SEQ START WITH 1 INCREMENT BY 1;
CREATE SEQUENCE STRAIGHTEVENRETURN_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE PROOFOFVISITHISTORY (
  proofofvisithistory_id NUMBER NOT NULL PRIMARY KEY,
  stop_id NUMBER NOT NULL,
  distributionpoint_link_id NUMBER,
  barcode VARCHAR2(12),
  scanned CHAR(1) DEFAULT 'N' NOT NULL,
  visitdatetime TIMESTAMP,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE PROOFOFVISITHISTORY_SEQ START WITH 1 INCREMENT BY 1;
INSERT INTO TRANSACTIONTYPE (transactiontype_id, description) SELECT 2, 'Soiled garment scanned on site at the customer' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM TRANSACTIONTYPE WHERE transactiontype_id = 2);
-- Invoice status 3 (the invoices of a stop sent to the Route Assistant handheld)
INSERT INTO STATUS (status_id, statustype, code, description) SELECT 2121, 'IN', '3', 'Printed' FROM DUAL
  WHERE NOT EXISTS (SELECT 1 FROM STATUS WHERE statustype = 'IN' AND code = '3');
-- What the Route Assistant download reads of the customers and products: the driving
-- instructions (CUSTOMERROUTEINFO), the satisfaction surveys due from NEXTSURVEYDATE (CUSTOMERSURVEYTYPE),
-- the emblem templates (EMBLEMTEMPLATE), the provision groups (PROVISIONGROUP), a special charge's fixed
-- amount and minimum and maximum (CUSTOMERSPECIALCHARGE), the code of a finishing method; the changes made
-- on a handheld that wait for the office (ROUTEASSISTANTTRANSACTION: status 0 pending, 1 processed,
-- 2 cancelled).
CREATE TABLE CUSTOMERROUTEINFO (
  customerrouteinfo_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL UNIQUE,
  routedescription VARCHAR2(500),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE CUSTOMERROUTEINFO_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE CUSTOMERSURVEYTYPE (
  customersurveytype_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  nextsurveydate DATE,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE CUSTOMERSURVEYTYPE_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE EMBLEMTEMPLATE (
  emblemtemplate_id NUMBER NOT NULL PRIMARY KEY,
  customer_id NUMBER NOT NULL,
  description VARCHAR2(100),
  active CHAR(1) DEFAULT 'Y' NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE EMBLEMTEMPLATE_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE PROVISIONGROUP (
  provisiongroup_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL,
  description VARCHAR2(100),
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE PROVISIONGROUP_SEQ START WITH 1 INCREMENT BY 1;
CREATE TABLE ROUTEASSISTANTTRANSACTION (
  routeassistanttransaction_id NUMBER NOT NULL PRIMARY KEY,
  transactiontype NUMBER NOT NULL,
  status NUMBER DEFAULT 0 NOT NULL,
  importtimestamp TIMESTAMP,
  customer_link_id NUMBER,
  businessunit_id NUMBER,
  routecontrol_id NUMBER,
  stop_id NUMBER,
  dateactive DATE,
  newstopnumber NUMBER DEFAULT 0 NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
CREATE SEQUENCE ROUTEASSISTANTTRANSACTION_SEQ START WITH 1 INCREMENT BY 1;
-- the delivery point (code and description) at which a distribution point is served, which an enhanced
-- KR dispenser's 130 line names; its break and its opening hours per weekday (WEEKDAY), which the
-- handheld download sends as the business hours of the route's stops
CREATE TABLE DELIVERYPOINT (
  deliverypoint_id NUMBER NOT NULL PRIMARY KEY,
  code VARCHAR2(20) NOT NULL,
  description VARCHAR2(100) NOT NULL,
  systemuser_id NUMBER,
  timestamp TIMESTAMP,
  breakstarttime DATE,
  breakendtime DATE
);
CREATE TABLE DELIVERYPOINTOPENINGHOUR (
  deliverypointopeninghour_id NUMBER NOT NULL PRIMARY KEY,
  deliverypoint_id NUMBER NOT NULL,
  day_id NUMBER NOT NULL,
  starttime DATE,
  endtime DATE,
  systemuser_id NUMBER,
  timestamp TIMESTAMP
);
