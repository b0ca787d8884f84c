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
ALTER TABLE CONTACTPERSON ADD (contactpersonfunction_id NUMBER REFERENCES CONTACTPERSONFUNCTION (contactpersonfunction_id));
INSERT INTO CONTACTPERSONFUNCTION (contactpersonfunction_id) VALUES (3201);
INSERT INTO CONTACTPERSONFUNCTION (contactpersonfunction_id) VALUES (3202);
INSERT INTO CONTACTPERSONFUNCTION (contactpersonfunction_id) VALUES (3203);
INSERT INTO CONTACTPERSONFUNCTION_DESC (contactpersonfunction_id, language_id, description) VALUES (3201, 1, 'Purchasing');
INSERT INTO CONTACTPERSONFUNCTION_DESC (contactpersonfunction_id, language_id, description) VALUES (3202, 1, 'Housekeeping');
INSERT INTO CONTACTPERSONFUNCTION_DESC (contactpersonfunction_id, language_id, description) VALUES (3203, 1, 'Accounts payable');

-- a stop's customer usage report (module KNT): 1 when its PDF is to be made; the Route Assistant's route
-- end marks the route control (ROUTECONTROL.EMAILSTATUSCNTUSAGERPT) when one of its stops is
ALTER TABLE STOP ADD (emailstatuscntusagerpt NUMBER DEFAULT 0);

-- the driver of today's route control of route 26: user SAM, employee 32 (the Route Assistant's
-- departure files name the driver's employee)
INSERT INTO EMPLOYEE (employee_id, employeenumber, name) VALUES (3201, 32, 'Sam Driver');
INSERT INTO SYSTEMUSER (systemuser_id, name, fullname, employee_id) VALUES (3201, 'SAM', 'Sam Driver', 3201);
UPDATE ROUTECONTROL SET driversystemuser_id = 3201 WHERE routecontrol_id = 2601;
