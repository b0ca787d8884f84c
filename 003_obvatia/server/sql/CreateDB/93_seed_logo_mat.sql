-- the fixed info (UNIQUEITEMFIXEDINFO) of the customer logo mat MAT00002 that is stored at hive location
-- H-01 for the bulk packing of route 26, as MAT00001 has it
INSERT INTO UNIQUEITEMFIXEDINFO (uniqueitem_id, lastissuedate) VALUES (2602, CURRENT_DATE - 7);
