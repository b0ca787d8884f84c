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
