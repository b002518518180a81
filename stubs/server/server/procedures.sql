-- Stand-in for the app's back-end server (the real SQL Server procedures _YPR_AS_* and iSAPSCANNER_* can't be
-- had): one H2 statement per procedure the app calls. BackendServer binds the call's @values to the :names
-- (case-insensitive; a name the call leaves out is NULL) and adds :_suffix (the part of the called name after a
-- --#prefix name), :_proc, :_server (this server's address) and :_dbname. The rows become the "table" of the
-- answer, column labels are the JSON keys, NULL columns are left out; "--#empty" is the status message when no
-- row comes back. State changes use H2's data change delta tables (FINAL/NEW/OLD TABLE), so each procedure
-- stays a single statement. Some values arrive glued together by the app (e.g. @Scenario='<scenario><whs>',
-- @Filter='<search><bin>', @LineNum='<line><bin>', @DocNum='<survey><whs>', @View='<view><whs>'); the statements
-- split them against the known codes.

--#proc _YPR_AS_EXISTUSER
--#empty Access denied for '{sparam}': wrong user name or password, or the user is locked
SELECT u.Branch, u.Departament, u.SAPUser, u.UserCode,
       CAST((SELECT COUNT(*) FROM users a WHERE a.Active) AS VARCHAR) AS UserCount,
       u.WhsCode, u.UserName, u.Role, CAST(s.ID AS VARCHAR) AS SessionId
FROM FINAL TABLE (
    INSERT INTO sessions(UserCode, Hostname, App, Version)
    SELECT x.UserCode, :hostname, :app, :version FROM users x
    WHERE LOWER(x.UserCode) = LOWER(TRIM(COALESCE(:sparam, ''))) AND x.Password = :sparam2 AND x.Active
) s
JOIN users u ON u.UserCode = s.UserCode;

--#proc _YPR_AS_GETLIST
--#empty No scenarios are available for user {sparam}
SELECT s.Role, s.Scenario, s.name, s.short, s.Destination, s.Locations, s.ObjType, s.Process, s.Source, s.WhsCode,
       s.badge, s.bcolor, s.description, s.fcolor, CAST(s.sequence AS VARCHAR) AS sequence,
       CAST(JSON_OBJECT('badge' VALUE s.badge, 'Display_BColor' VALUE s.bcolor, 'Display_FColor' VALUE s.fcolor,
                        'WhsName' VALUE COALESCE(w.WhsName, 'any warehouse')) AS VARCHAR) AS meta,
       s.Picture, s.Command
FROM scenarios s
JOIN users u ON LOWER(u.UserCode) = LOWER(COALESCE(:sparam, '')) AND u.Password = :sparam2 AND u.Active
LEFT JOIN warehouses w ON w.WhsCode = s.WhsCode
WHERE s.Role IN ('ALL', u.Role) OR u.Role = 'ADMIN'
ORDER BY s.sequence;

--#proc _YPR_AS_GETWHSLIST
--#empty No warehouse can be chosen for scenario {Scenario}
SELECT w.WhsCode, w.WhsName,
       CAST((SELECT COALESCE(SUM(st.Qty), 0) FROM stock st WHERE st.WhsCode = w.WhsCode) AS VARCHAR) AS StockQty
FROM warehouses w
WHERE w.Active AND EXISTS (SELECT 1 FROM scenarios s WHERE s.Scenario = :Scenario AND s.WhsCode = '?')
ORDER BY w.WhsCode;

--#proc _YPR_AS_CANENTERSCENARIO
--#empty Scenario {Scenario} is not available for user {UserCode}
SELECT CASE WHEN x.Process = 'DI' AND x.NextDoc IS NULL THEN 'There is no open order left to pack' ELSE '' END AS ErrorMessage,
       '' AS Confirmation,
       CASE WHEN x.Process = 'DI' THEN x.NextDoc END AS DocNum,
       '' AS Message
FROM (
    SELECT s.Process,
           (SELECT d.DocNum FROM v_documents d
            WHERE d.ObjType = s.ObjType AND d.WhsCode = s.WhsCode AND NOT d.IsClosed AND d.PickedQty < d.TotalQty
            ORDER BY d.DocDate, CAST(d.DocNum AS INT) FETCH FIRST 1 ROW ONLY) AS NextDoc
    FROM scenarios s
    JOIN users u ON LOWER(u.UserCode) = LOWER(COALESCE(:UserCode, '')) AND u.Active
    WHERE s.Scenario = :Scenario AND (s.Role IN ('ALL', u.Role) OR u.Role = 'ADMIN')
) x;

--#proc _YPR_AS_CANENTERITEM
SELECT CASE WHEN i.ItemCode IS NULL THEN CONCAT('Item ', :ItemCode, ' not found')
            WHEN i.Status = 'Blocked' THEN CONCAT('Item ', i.ItemCode, ' is blocked')
            ELSE '' END AS ErrorMessage,
       CASE WHEN i.ItemCode IS NOT NULL AND NOT EXISTS (SELECT 1 FROM stock st WHERE st.ItemCode = i.ItemCode AND st.Qty > 0)
            THEN CONCAT('Item ', i.ItemCode, ' is in no bin. Show the bins anyway?') ELSE '' END AS Confirmation,
       '' AS Message
FROM (SELECT 1 AS one) z
LEFT JOIN items i ON i.ItemCode = :ItemCode;

--#proc _YPR_AS_CANENTER_BIN
SELECT CASE WHEN b.Code IS NULL THEN CONCAT('Bin ', :LocCode, ' not found') ELSE '' END AS ErrorMessage,
       CASE WHEN b.Kind <> 'BIN' THEN CONCAT(b.Name, ' is a ', LOWER(b.Kind), ' area. Open it anyway?') ELSE '' END AS Confirmation,
       '' AS Message
FROM (SELECT 1 AS one) z
LEFT JOIN bins b ON b.Code = :LocCode;

--#proc _YPR_AS_CANENTERPARTNER
SELECT CASE WHEN p.CardCode IS NULL THEN CONCAT('Business partner ', :CardCode, ' not found')
            WHEN p.Status <> 'Active' THEN CONCAT(p.CardName, ' is ', LOWER(p.Status)) ELSE '' END AS ErrorMessage,
       '' AS Confirmation, '' AS Message
FROM (SELECT 1 AS one) z
LEFT JOIN partners p ON p.CardCode = :CardCode;

--#proc _YPR_AS_CANENTERDOC
SELECT CASE WHEN d.DocNum IS NULL THEN CONCAT('Document ', :DocNum, ' not found') ELSE '' END AS ErrorMessage,
       CASE WHEN d.IsClosed THEN CONCAT('Document ', d.DocNum, ' is closed. Show its lines anyway?') ELSE '' END AS Confirmation,
       d.DocNum AS DocNum,
       '' AS Message
FROM (SELECT 1 AS one) z
LEFT JOIN v_documents d ON d.DocNum = :DocNum;

--#proc _YPR_AS_CANENTERLINE
SELECT CASE WHEN l.DocNum IS NULL THEN CONCAT('Line ', :LineNum, ' not found on document ', :DocNum)
            WHEN d.IsClosed THEN CONCAT('Document ', d.DocNum, ' is closed')
            ELSE '' END AS ErrorMessage,
       CASE WHEN l.Picked >= l.Quantity THEN CONCAT('Line ', l.LineNum, ' is complete. Open it anyway?') ELSE '' END AS Confirmation,
       '' AS Message
FROM (SELECT 1 AS one) z
LEFT JOIN v_lines l ON l.DocNum = :DocNum AND CAST(l.LineNum AS VARCHAR) = :LineNum
LEFT JOIN v_documents d ON d.DocNum = l.DocNum;

--#proc _YPR_AS_CANENTERSURVEY
SELECT CASE WHEN s.DocNum IS NULL THEN CONCAT('Survey ', :DocNum, ' not found') ELSE '' END AS ErrorMessage,
       CASE WHEN s.Status = 'Closed' THEN CONCAT('Survey ', s.DocNum, ' is closed. Show its answers?') ELSE '' END AS Confirmation,
       s.DocNum AS DocNum
FROM (SELECT 1 AS one) z
LEFT JOIN surveys s ON s.DocNum = :DocNum;

-- Items with their stock in the scenario's warehouse (or in one bin when the filter ends with a bin code).
-- (Derived tables rather than WITH: H2 does not pass parameters into common table expressions.)
--#proc _YPR_AS_GETITEMSEARCH
--#empty No items match
SELECT x.ItemCode AS id, '' AS BN, CONCAT(x.ItemCode, ' - ', x.ItemName) AS Display, x.EAN, x.ItemCode, x.ItemName, x.Picture,
       CAST(x.Price AS VARCHAR) AS Price, CASE WHEN x.itemType = 'S' THEN 'Y' ELSE '' END AS SN, x.Status,
       CAST(x.qty AS VARCHAR) AS Stock,
       CASE WHEN x.qty = 0 THEN 'RED' WHEN x.qty < x.MinLevel THEN 'ORANGE' ELSE '' END AS Display_BColor,
       CASE WHEN x.qty < x.MinLevel THEN 'LOW' ELSE '' END AS flag1,
       CAST(x.MaxLevel AS VARCHAR) AS maxLevel, CAST(x.MinLevel AS VARCHAR) AS minLevel, x.itemType,
       CONCAT(x.qty, ' ', x.UOM) AS available,
       CAST(JSON_OBJECT('EAN' VALUE x.EAN, 'Stock' VALUE CAST(x.qty AS VARCHAR), 'Bins' VALUE x.binlist,
                        'StockText' VALUE CONCAT('Stock ', x.qty, ' ', x.UOM, CASE WHEN x.loc = '' THEN CONCAT(' in ', x.whs, ': ', x.binlist) ELSE CONCAT(' in bin ', x.loc) END),
                        'Price' VALUE CONCAT(x.Price, ' ', x.Currency)) AS VARCHAR) AS meta,
       '' AS Display_FColor,
       CASE WHEN x.Status = 'Active' THEN 'GREEN' ELSE 'RED' END AS Status_BColor, 'WHITE' AS Status_FColor,
       '' AS Command
FROM (
    SELECT i.*, p.whs, p.loc, p.vw,
           (SELECT COALESCE(SUM(st.Qty), 0) FROM stock st WHERE st.ItemCode = i.ItemCode AND st.WhsCode = p.whs
              AND (p.loc = '' OR st.BinCode = p.loc)) AS qty,
           COALESCE((SELECT LISTAGG(CONCAT(st.BinCode, ' (', st.Qty, ')'), ', ') WITHIN GROUP (ORDER BY st.BinCode)
                     FROM stock st WHERE st.ItemCode = i.ItemCode AND st.WhsCode = p.whs AND st.Qty > 0), 'none') AS binlist
    FROM items i,
         (SELECT p1.*, LEFT(p1.f, LENGTH(p1.f) - LENGTH(p1.loc)) AS q,
                 COALESCE(NULLIF(SUBSTRING(p1.sc, LENGTH(COALESCE(p1.scen, '')) + 1), ''),
                          (SELECT s.WhsCode FROM scenarios s WHERE s.Scenario = p1.scen)) AS whs
          FROM (SELECT p0.*,
                       COALESCE((SELECT b.Code FROM bins b WHERE LENGTH(p0.f) >= LENGTH(b.Code) AND RIGHT(p0.f, LENGTH(b.Code)) = b.Code
                                 ORDER BY LENGTH(b.Code) DESC FETCH FIRST 1 ROW ONLY), '') AS loc,
                       (SELECT s.Scenario FROM scenarios s WHERE LEFT(p0.sc, LENGTH(s.Scenario)) = s.Scenario
                        ORDER BY LENGTH(s.Scenario) DESC FETCH FIRST 1 ROW ONLY) AS scen
                FROM (SELECT COALESCE(:Filter, '') AS f, COALESCE(:Scenario, '') AS sc, COALESCE(:View, '') AS vw) p0) p1) p
    WHERE (p.q = '' OR LOCATE(UPPER(p.q), UPPER(CONCAT(i.ItemCode, ' ', i.ItemName, ' ', i.EAN))) > 0)
) x
WHERE (x.loc = '' OR x.qty > 0)
  AND (x.vw <> 'In stock' OR x.qty > 0)
ORDER BY x.ItemCode;

--#proc _YPR_AS_GETINFOBOX_ITEMSEARCH
--#empty Item {ItemCode} not found
SELECT x.ItemCode AS id, '' AS BN, CONCAT(x.ItemCode, ' - ', x.ItemName) AS Display, x.EAN, x.ItemCode, x.ItemName, x.Picture,
       CAST(x.Price AS VARCHAR) AS Price, CASE WHEN x.itemType = 'S' THEN 'Y' ELSE '' END AS SN, x.Status,
       CAST(x.qty AS VARCHAR) AS Stock,
       CASE WHEN x.qty = 0 THEN 'RED' WHEN x.qty < x.MinLevel THEN 'ORANGE' ELSE '' END AS Display_BColor,
       CASE WHEN x.qty < x.MinLevel THEN 'LOW' ELSE '' END AS flag1,
       CAST(x.MaxLevel AS VARCHAR) AS maxLevel, CAST(x.MinLevel AS VARCHAR) AS minLevel, x.itemType,
       CONCAT(x.qty, ' ', x.UOM) AS available,
       CAST(JSON_OBJECT('EAN' VALUE x.EAN, 'Stock' VALUE CAST(x.qty AS VARCHAR), 'Bins' VALUE x.binlist,
                        'StockText' VALUE CONCAT('Stock ', x.qty, ' ', x.UOM, CASE WHEN x.loc = '' THEN CONCAT(' in ', x.whs, ': ', x.binlist) ELSE CONCAT(' in bin ', x.loc) END),
                        'Price' VALUE CONCAT(x.Price, ' ', x.Currency)) AS VARCHAR) AS meta,
       '' AS Display_FColor,
       CASE WHEN x.Status = 'Active' THEN 'GREEN' ELSE 'RED' END AS Status_BColor, 'WHITE' AS Status_FColor,
       '' AS Command
FROM (
    SELECT i.*, p.whs, p.loc,
           (SELECT COALESCE(SUM(st.Qty), 0) FROM stock st WHERE st.ItemCode = i.ItemCode AND st.WhsCode = p.whs
              AND (p.loc = '' OR st.BinCode = p.loc)) AS qty,
           COALESCE((SELECT LISTAGG(CONCAT(st.BinCode, ' (', st.Qty, ')'), ', ') WITHIN GROUP (ORDER BY st.BinCode)
                     FROM stock st WHERE st.ItemCode = i.ItemCode AND st.WhsCode = p.whs AND st.Qty > 0), 'none') AS binlist
    FROM items i,
         (SELECT COALESCE(:ItemCode, '') AS item,
                 COALESCE(NULLIF(:WhsCode, ''), (SELECT s.WhsCode FROM scenarios s WHERE s.Scenario = :Scenario), '') AS whs,
                 COALESCE(:LocCode, '') AS loc) p
    WHERE i.ItemCode = p.item
) x;

-- Bins of the scenario's warehouse; with an item code only the bins that hold the item
--#proc _YPR_AS_GETLOCLIST
--#empty No bins match
SELECT x.Code, x.Name AS Display,
       CASE WHEN x.qty = 0 THEN 'LIGHTGRAY' ELSE '' END AS Display_BColor, '' AS Display_FColor,
       x.Code AS DisplayCode,
       CASE WHEN x.item = '' THEN CONCAT(x.itemcount, ' items') ELSE CONCAT('Item ', x.item) END AS Info,
       x.Level, '' AS Line_FColor, CONCAT(x.MinQty, '-', x.MaxQty) AS MinMax, x.Name, '' AS Scanned,
       CAST(x.qty AS VARCHAR) AS LineQty, '' AS PickedQty,
       CASE WHEN x.isdefault THEN x.Code ELSE '' END AS DefaultBin,
       CONCAT(x.qty, ' pcs') AS Availability, x.Kind,
       CAST(JSON_OBJECT('Items' VALUE CAST(x.itemcount AS VARCHAR), 'Kind' VALUE x.Kind, 'Warehouse' VALUE x.WhsCode) AS VARCHAR) AS meta,
       x.Picture,
       CASE WHEN x.qty = 0 THEN 'Empty' ELSE 'In use' END AS Status,
       CASE WHEN x.qty = 0 THEN 'LIGHTGRAY' ELSE 'GREEN' END AS Status_BColor, 'BLACK' AS Status_FColor
FROM (
    SELECT b.*, p.item, p.vw,
           (SELECT COALESCE(SUM(st.Qty), 0) FROM stock st WHERE st.BinCode = b.Code AND (p.item = '' OR st.ItemCode = p.item)) AS qty,
           (SELECT COUNT(*) FROM stock st WHERE st.BinCode = b.Code AND st.Qty > 0) AS itemcount,
           EXISTS (SELECT 1 FROM document_lines l WHERE l.BinCode = b.Code AND l.ItemCode = p.item) AS isdefault
    FROM bins b,
         (SELECT p1.*, LEFT(p1.f, LENGTH(p1.f) - LENGTH(p1.loc)) AS q,
                 COALESCE(NULLIF(SUBSTRING(p1.sc, LENGTH(COALESCE(p1.scen, '')) + 1), ''),
                          (SELECT s.WhsCode FROM scenarios s WHERE s.Scenario = p1.scen)) AS whs
          FROM (SELECT p0.*,
                       COALESCE((SELECT b2.Code FROM bins b2 WHERE LENGTH(p0.f) >= LENGTH(b2.Code) AND RIGHT(p0.f, LENGTH(b2.Code)) = b2.Code
                                 ORDER BY LENGTH(b2.Code) DESC FETCH FIRST 1 ROW ONLY), '') AS loc,
                       (SELECT s.Scenario FROM scenarios s WHERE LEFT(p0.sc, LENGTH(s.Scenario)) = s.Scenario
                        ORDER BY LENGTH(s.Scenario) DESC FETCH FIRST 1 ROW ONLY) AS scen
                FROM (SELECT COALESCE(:Filter, '') AS f, COALESCE(:Scenario, '') AS sc, COALESCE(:View, '') AS vw,
                             CASE WHEN COALESCE(:ItemCode, '') IN ('', '-1') THEN '' ELSE :ItemCode END AS item) p0) p1) p
    WHERE (p.whs IS NULL OR p.whs = '?' OR b.WhsCode = p.whs)
      AND (p.q = '' OR LOCATE(UPPER(p.q), UPPER(CONCAT(b.Code, ' ', b.Name))) > 0)
) x
WHERE (x.item = '' OR x.qty > 0)
  AND (x.vw <> 'With stock' OR x.qty > 0)
  AND (x.vw <> 'Empty' OR x.qty = 0)
ORDER BY x.Code;

--#proc _YPR_AS_GETINFOBOX_BIN
--#empty Bin {LocCode} not found
SELECT x.Code, x.Name AS Display, '' AS Display_BColor, '' AS Display_FColor, x.Code AS DisplayCode,
       CONCAT('Holds ', x.content) AS Info, x.Level, '' AS Line_FColor, CONCAT(x.MinQty, '-', x.MaxQty) AS MinMax, x.Name,
       '' AS Scanned, CAST(x.qty AS VARCHAR) AS LineQty, '' AS PickedQty, '' AS DefaultBin,
       CONCAT(x.qty, ' pcs') AS Availability, x.Kind,
       CAST(JSON_OBJECT('Items' VALUE CAST(x.itemcount AS VARCHAR), 'Kind' VALUE x.Kind, 'Warehouse' VALUE x.WhsCode) AS VARCHAR) AS meta,
       x.Picture, CASE WHEN x.qty = 0 THEN 'Empty' ELSE 'In use' END AS Status,
       CASE WHEN x.qty = 0 THEN 'LIGHTGRAY' ELSE 'GREEN' END AS Status_BColor, 'BLACK' AS Status_FColor
FROM (
    SELECT b.*, p.item,
           (SELECT COALESCE(SUM(st.Qty), 0) FROM stock st WHERE st.BinCode = b.Code AND (p.item = '' OR st.ItemCode = p.item)) AS qty,
           (SELECT COUNT(*) FROM stock st WHERE st.BinCode = b.Code AND st.Qty > 0) AS itemcount,
           COALESCE((SELECT LISTAGG(CONCAT(st.ItemCode, ' (', st.Qty, ')'), ', ') WITHIN GROUP (ORDER BY st.ItemCode)
                     FROM stock st WHERE st.BinCode = b.Code AND st.Qty > 0), 'nothing') AS content
    FROM bins b,
         (SELECT COALESCE(:LocCode, '') AS loc,
                 CASE WHEN COALESCE(:ItemCode, '') IN ('', '-1') THEN '' ELSE :ItemCode END AS item) p
    WHERE b.Code = p.loc
) x;

-- Documents of the scenario's object type and warehouse; view Open hides closed ones
--#proc _YPR_AS_GETDOCNUM
--#empty No documents match
SELECT c.CardName AS Customer, FORMATDATETIME(d.DocDate, 'yyyy-MM-dd') AS "Date", d.DocNum,
       FORMATDATETIME(d.DueDate, 'yyyy-MM-dd') AS "End",
       CONCAT(d.LineCount, ' lines, picked ', d.PickedQty, ' of ', d.TotalQty) AS Info,
       d.Reference AS "Order",
       CASE WHEN d.IsClosed THEN 'Closed' ELSE 'Open' END AS Status,
       CASE WHEN d.IsClosed THEN 'LIGHTGRAY' WHEN d.PickedQty >= d.TotalQty THEN 'GREEN' WHEN d.PickedQty > 0 THEN 'ORANGE' ELSE '' END AS Status_BColor,
       'BLACK' AS Status_FColor,
       d.Reference, d.NumAtCard, d.PickRmrk,
       CAST(JSON_OBJECT('Priority' VALUE d.Priority, 'Progress' VALUE CONCAT(d.PickedQty, ' of ', d.TotalQty),
                        'Customer' VALUE c.CardName, 'City' VALUE c.City) AS VARCHAR) AS meta,
       d.Picture, CONCAT(d.DocNum, ' ', c.CardName) AS Display, '' AS Display_FColor,
       CASE d.Priority WHEN 'High' THEN 'ORANGE' ELSE '' END AS Display_BColor,
       '' AS Command
FROM v_documents d
JOIN partners c ON c.CardCode = d.CardCode
CROSS JOIN (
    SELECT p1.*, COALESCE(NULLIF(SUBSTRING(p1.sc, LENGTH(COALESCE(p1.scen, '')) + 1), ''),
                          (SELECT s.WhsCode FROM scenarios s WHERE s.Scenario = p1.scen)) AS whs
    FROM (SELECT p0.*, (SELECT s.Scenario FROM scenarios s WHERE LEFT(p0.sc, LENGTH(s.Scenario)) = s.Scenario
                        ORDER BY LENGTH(s.Scenario) DESC FETCH FIRST 1 ROW ONLY) AS scen
          FROM (SELECT COALESCE(:Filter, '') AS q, COALESCE(:Scenario, '') AS sc, COALESCE(:View, '') AS vw,
                       COALESCE(:ObjType, '') AS ot) p0) p1
) p
WHERE (p.ot IN ('', '-1') OR d.ObjType = p.ot)
  AND (p.whs IS NULL OR p.whs = '?' OR d.WhsCode = p.whs)
  AND (p.vw <> 'Open' OR NOT d.IsClosed)
  AND (p.q = '' OR LOCATE(UPPER(p.q), UPPER(CONCAT(d.DocNum, ' ', d.Reference, ' ', d.NumAtCard, ' ', c.CardName))) > 0)
ORDER BY CAST(d.DocNum AS INT);

--#proc _YPR_AS_GETINFOBOX_DOCUMENTS
--#empty Document {DocNum} not found
SELECT c.CardName AS Customer, FORMATDATETIME(d.DocDate, 'yyyy-MM-dd') AS "Date", d.DocNum,
       FORMATDATETIME(d.DueDate, 'yyyy-MM-dd') AS "End",
       CONCAT(d.LineCount, ' lines, picked ', d.PickedQty, ' of ', d.TotalQty, ', priority ', d.Priority) AS Info,
       d.Reference AS "Order",
       CASE WHEN d.IsClosed THEN 'Closed' ELSE 'Open' END AS Status,
       CASE WHEN d.IsClosed THEN 'LIGHTGRAY' WHEN d.PickedQty >= d.TotalQty THEN 'GREEN' WHEN d.PickedQty > 0 THEN 'ORANGE' ELSE '' END AS Status_BColor,
       'BLACK' AS Status_FColor,
       d.Reference, d.NumAtCard, d.PickRmrk,
       CAST(JSON_OBJECT('Priority' VALUE d.Priority, 'Progress' VALUE CONCAT(d.PickedQty, ' of ', d.TotalQty),
                        'Customer' VALUE c.CardName, 'City' VALUE c.City) AS VARCHAR) AS meta,
       d.Picture, CONCAT(d.DocNum, ' ', c.CardName) AS Display, '' AS Display_FColor, '' AS Display_BColor, '' AS Command
FROM v_documents d
JOIN partners c ON c.CardCode = d.CardCode
WHERE d.DocNum = :DocNum;

-- Lines of a document with picked quantities; view Open hides complete lines
--#proc _YPR_AS_GETITEMS
--#empty No lines match
SELECT * EXCEPT (DocNum, LineNo, IsOpen)
FROM v_line_rows
WHERE DocNum = :DocNum
  AND (COALESCE(:View, '') <> 'Open' OR IsOpen)
  AND (COALESCE(:Filter, '') = '' OR LOCATE(UPPER(:Filter), UPPER(CONCAT(ItemCode, ' ', ItemName, ' ', EAN, ' ', LocCode))) > 0)
ORDER BY LineNo;

--#proc _YPR_AS_GETINFOBOX_ITEMS
--#empty Line {LineNum} of document {DocNum} not found
SELECT * EXCEPT (DocNum, LineNo, IsOpen)
FROM v_line_rows
WHERE DocNum = :DocNum AND LineNum = :LineNum;

-- Cartons of a document; the app takes the last one as the current carton
--#proc _YPR_AS_GETCARTONS
SELECT CAST(c.ID AS VARCHAR) AS ID, c.DocNum, FORMATDATETIME(c.Created, 'yyyy-MM-dd HH:mm') AS Created,
       CAST((SELECT COALESCE(SUM(b.Quantity), 0) FROM box_items b WHERE b.CartonID = CAST(c.ID AS VARCHAR) AND b.Accepted) AS VARCHAR) AS Items
FROM cartons c
WHERE c.DocNum = :DocNum
ORDER BY c.ID;

-- Packed rows of the current line (view All: of the whole document)
--#proc _YPR_AS_GETPICKLIST
--#empty Nothing packed yet
SELECT b.CartonID, CAST(b.ID AS VARCHAR) AS ID, b.ItemCode, CONCAT('Line ', b.LineNum) AS LN, CAST(b.LineNum AS VARCHAR) AS LineNum,
       '' AS LineType, b.LocCode, CAST(b.Quantity AS VARCHAR) AS Quantity, b.Serial, b.WhsCode,
       CAST((SELECT COUNT(*) FROM box_items o WHERE o.Accepted AND o.DocNum = b.DocNum AND o.CartonID = b.CartonID) AS VARCHAR) AS cnt,
       CONCAT('Packed by ', COALESCE(b.UserCode, ''), ' at ', FORMATDATETIME(b.Created, 'HH:mm')) AS notes,
       i.itemType,
       CAST(JSON_OBJECT('Carton' VALUE b.CartonID, 'Bin' VALUE b.LocCode) AS VARCHAR) AS meta,
       i.Picture,
       CONCAT(i.ItemName, CASE WHEN b.CartonID = '-1' THEN ', no carton' ELSE CONCAT(', carton ', b.CartonID) END) AS Display,
       '' AS Command
FROM box_items b
JOIN items i ON i.ItemCode = b.ItemCode
WHERE b.Accepted AND b.DocNum = :DocNum
  AND (COALESCE(:View, '') = 'All' OR CAST(b.LineNum AS VARCHAR) = REGEXP_SUBSTR(COALESCE(:LineNum, ''), '^-?[0-9]+'))
  AND (COALESCE(:Filter, '') = '' OR LOCATE(UPPER(:Filter), UPPER(CONCAT(b.ItemCode, ' ', i.ItemName, ' ', b.Serial, ' ', b.CartonID))) > 0)
ORDER BY b.ID;

-- The current line as a box row: what is picked so far and the document's current carton
--#proc _YPR_AS_GETINFOBOX_BOX
--#empty Line {LineNum} of document {DocNum} not found
SELECT COALESCE((SELECT CAST(MAX(c.ID) AS VARCHAR) FROM cartons c WHERE c.DocNum = l.DocNum), '-1') AS CartonID,
       '' AS ID, l.ItemCode, CONCAT('Line ', l.LineNum) AS LN, CAST(l.LineNum AS VARCHAR) AS LineNum, '' AS LineType,
       l.BinCode AS LocCode, CONCAT(l.Picked, ' / ', l.Quantity) AS Quantity, '' AS Serial, l.WhsCode,
       CAST((SELECT COUNT(*) FROM box_items b WHERE b.Accepted AND b.DocNum = l.DocNum AND b.LineNum = l.LineNum) AS VARCHAR) AS cnt,
       '' AS notes, i.itemType,
       CAST(JSON_OBJECT('Open' VALUE CAST(GREATEST(l.Quantity - l.Picked, 0) AS VARCHAR), 'Bin' VALUE l.BinCode) AS VARCHAR) AS meta,
       i.Picture,
       CONCAT(i.ItemName, ': picked ', l.Picked, ' of ', l.Quantity, ' ', i.UOM, ' from ', l.BinCode) AS Display,
       '' AS Command
FROM v_lines l
JOIN items i ON i.ItemCode = l.ItemCode
WHERE l.DocNum = :DocNum AND CAST(l.LineNum AS VARCHAR) = REGEXP_SUBSTR(COALESCE(:LineNum, ''), '^-?[0-9]+');

-- Packs a quantity of the line's item; every attempt is journalled, refused ones with the reason
--#proc _YPR_AS_INSERTITEM
SELECT b.Direction, b.ErrorMessage AS ERRORMESSAGE, COALESCE(CAST(b.LineNum AS VARCHAR), '') AS LineNum,
       CAST(b.ID AS VARCHAR) AS Number, CAST(b.PickedAfter AS VARCHAR) AS Quantity, b.Sound, b.RebuildMeta
FROM FINAL TABLE (
    INSERT INTO box_items(DocNum, LineNum, ItemCode, Quantity, CartonID, Serial, LocCode, WhsCode, UserCode, Hostname,
                          InsertMode, Accepted, ErrorMessage, Direction, Sound, PickedAfter, RebuildMeta)
    SELECT e.doc, e.line, COALESCE(e.lineitem, e.item), CASE WHEN e.err = '' THEN e.qty ELSE COALESCE(e.qty, 0) END,
           e.carton, e.serial, COALESCE(NULLIF(e.loc, ''), e.linebin, ''), COALESCE(NULLIF(e.whs, ''), e.linewhs, ''),
           e.usr, e.host, e.mode,
           e.err = '', e.err,
           CASE WHEN e.err <> '' OR e.picked + e.qty < e.ordered THEN '' WHEN e.others_open = 0 THEN 'BACK' ELSE 'DOWN' END,
           CASE WHEN e.err = '' THEN 'I' ELSE 'E' END,
           CASE WHEN e.err = '' THEN e.picked + e.qty ELSE e.picked END,
           CASE WHEN e.err = '' THEN CAST(JSON_ARRAY(JSON_OBJECT('mode' VALUE 'ItemsRowLabelValue', 'line' VALUE CAST(e.line AS VARCHAR),
                     'field' VALUE 'Display', 'value' VALUE CONCAT(e.picked + e.qty, ' / ', e.ordered))) AS VARCHAR)
                ELSE '' END
    FROM (
        SELECT r.*,
               CASE WHEN r.line IS NULL OR r.ordered IS NULL THEN CONCAT('Line ', COALESCE(r.linetxt, ''), ' not found on document ', r.doc)
                    WHEN r.closed THEN CONCAT('Document ', r.doc, ' is closed')
                    WHEN r.qty IS NULL OR r.qty <= 0 THEN CONCAT('Invalid quantity ''', r.qtytxt, '''')
                    WHEN r.item IS NOT NULL AND r.item <> r.lineitem AND r.item <> r.lineean
                         THEN CONCAT('Item ', r.item, ' does not belong to line ', r.line)
                    WHEN r.picked + r.qty > r.ordered THEN CONCAT('Only ', r.ordered - r.picked, ' left to pick on line ', r.line)
                    ELSE '' END AS err
        FROM (
            SELECT q.*, l.Quantity AS ordered, l.ItemCode AS lineitem, i.EAN AS lineean, l.BinCode AS linebin, l.WhsCode AS linewhs,
                   COALESCE(v.Picked, 0) AS picked, COALESCE(d.IsClosed, FALSE) AS closed,
                   (SELECT COUNT(*) FROM v_lines o WHERE o.DocNum = q.doc AND o.LineNum <> q.line AND o.Picked < o.Quantity) AS others_open
            FROM (
                SELECT t.*, CAST(t.linetxt AS INT) AS line,
                       SUBSTRING(t.linefull, COALESCE(LENGTH(t.linetxt), 0) + 1) AS loc,
                       CASE WHEN REGEXP_LIKE(t.qtytxt, '^[0-9]{1,7}([.,]0*)?$') THEN CAST(REGEXP_SUBSTR(t.qtytxt, '^[0-9]+') AS INT) END AS qty
                FROM (
                    SELECT COALESCE(:DocNum, '') AS doc,
                           COALESCE(:LineNum, '') AS linefull,
                           REGEXP_SUBSTR(COALESCE(:LineNum, ''), '^-?[0-9]{1,9}') AS linetxt,
                           NULLIF(NULLIF(TRIM(COALESCE(:ItemCode, '')), ''), '-1') AS item,
                           TRIM(COALESCE(:Quantity, '')) AS qtytxt,
                           COALESCE(NULLIF(TRIM(COALESCE(:CartonId, '')), ''), '-1') AS carton,
                           COALESCE(:Serial, '') AS serial, COALESCE(:WhsCode, '') AS whs,
                           :UserCode AS usr, :HostName AS host, COALESCE(:InsertMode, '') AS mode
                ) t
            ) q
            LEFT JOIN document_lines l ON l.DocNum = q.doc AND l.LineNum = q.line
            LEFT JOIN items i ON i.ItemCode = l.ItemCode
            LEFT JOIN v_lines v ON v.DocNum = q.doc AND v.LineNum = q.line
            LEFT JOIN v_documents d ON d.DocNum = q.doc
        ) r
    ) e
) b;

-- Removes one packed row (@AddId) or all rows of the line (in the given carton unless -1)
--#proc _YPR_AS_DELETEITEM
--#empty Nothing was removed from document {DocNum}
SELECT '' AS Direction, '' AS ERRORMESSAGE, CAST(o.LineNum AS VARCHAR) AS LineNum, CAST(o.ID AS VARCHAR) AS Number,
       CAST(o.Quantity AS VARCHAR) AS Quantity, 'O' AS Sound, o.ItemCode, o.CartonID
FROM OLD TABLE (
    DELETE FROM box_items b
    WHERE b.Accepted AND b.DocNum = :DocNum
      AND NOT EXISTS (SELECT 1 FROM v_documents d WHERE d.DocNum = b.DocNum AND d.IsClosed)
      AND ((COALESCE(NULLIF(:AddId, ''), '-1') <> '-1' AND CAST(b.ID AS VARCHAR) = :AddId)
        OR (COALESCE(NULLIF(:AddId, ''), '-1') = '-1'
            AND CAST(b.LineNum AS VARCHAR) = REGEXP_SUBSTR(COALESCE(:LineNum, ''), '^-?[0-9]+')
            AND (COALESCE(NULLIF(:CartonId, ''), '-1') = '-1' OR b.CartonID = :CartonId)))
) o;

-- Business partners (the app's partner screen is missing; kept for the procedures it names)
--#proc _YPR_AS_GETPARTNERS
--#empty No business partners match
SELECT p.CardCode, p.CardName, p.CardType, CASE p.CardType WHEN 'C' THEN 'BLUE' ELSE 'BROWN' END AS CardType_BColor,
       p.City, CAST(p.Credit AS VARCHAR) AS Credit, p.Currency, CONCAT(p.CardCode, ' ', p.CardName) AS Display,
       p.GroupName, p.ListName, p.PersonCode, p.PymntGroup, p.Status,
       CAST(JSON_OBJECT('OpenOrders' VALUE CAST((SELECT COUNT(*) FROM v_documents d WHERE d.CardCode = p.CardCode AND NOT d.IsClosed) AS VARCHAR)) AS VARCHAR) AS meta,
       '' AS Display_FColor, '' AS Display_BColor,
       CASE WHEN p.Status = 'Active' THEN 'GREEN' ELSE 'RED' END AS Status_BColor, 'WHITE' AS Status_FColor
FROM partners p
WHERE (COALESCE(:Filter, '') = '' OR LOCATE(UPPER(:Filter), UPPER(CONCAT(p.CardCode, ' ', p.CardName, ' ', p.City))) > 0)
  AND (COALESCE(:View, '') <> 'Customers' OR p.CardType = 'C')
  AND (COALESCE(:View, '') <> 'Suppliers' OR p.CardType = 'S')
ORDER BY p.CardCode;

--#proc _YPR_AS_GETINFOBOX_PARTNERS
--#empty Business partner {CardCode} not found
SELECT p.CardCode AS id, p.CardCode, p.CardName, p.CardName AS ItemName, p.CardCode AS ItemCode, p.CardType,
       '' AS BN, '' AS EAN, '' AS Picture, '' AS Price, '' AS SN, '' AS flag1, '' AS maxLevel, '' AS minLevel, '' AS itemType,
       '' AS Command, CONCAT(CAST(p.Credit AS VARCHAR), ' ', p.Currency) AS available,
       CAST((SELECT COUNT(*) FROM v_documents d WHERE d.CardCode = p.CardCode AND NOT d.IsClosed) AS VARCHAR) AS Stock,
       CASE p.CardType WHEN 'C' THEN 'BLUE' ELSE 'BROWN' END AS CardType_BColor,
       p.City, CAST(p.Credit AS VARCHAR) AS Credit, p.Currency, CONCAT(p.CardCode, ' ', p.CardName) AS Display,
       p.GroupName, p.ListName, p.PersonCode, p.PymntGroup, p.Status,
       CAST(JSON_OBJECT('OpenOrders' VALUE CAST((SELECT COUNT(*) FROM v_documents d WHERE d.CardCode = p.CardCode AND NOT d.IsClosed) AS VARCHAR)) AS VARCHAR) AS meta,
       '' AS Display_FColor, '' AS Display_BColor,
       CASE WHEN p.Status = 'Active' THEN 'GREEN' ELSE 'RED' END AS Status_BColor, 'WHITE' AS Status_FColor
FROM partners p
WHERE p.CardCode = :CardCode;

-- Surveys of the scenario (view Open/Closed/All; the app appends the warehouse code to @View)
--#proc _YPR_AS_GETSURVEYS
--#empty No surveys match
SELECT x.Type, x.DocNum, FORMATDATETIME(x.DocDate, 'yyyy-MM-dd') AS DocDate, x.Name, x.Comments, x.BaseCode,
       CONCAT(x.Answered, ' of ', x.Questions, ' answered') AS Info, x.Status, '' AS "Order", '' AS "End",
       CASE WHEN x.Status = 'Closed' THEN 'DARKGRAY' ELSE 'BLACK' END AS Status_FColor,
       CONCAT(x.BaseCode, ' - ', x.Comments) AS Display,
       CONCAT(x.pct, '%') AS Percentage, CAST(x.pct AS VARCHAR) AS Progress,
       CASE WHEN x.pct >= 100 THEN 'GREEN' ELSE 'ORANGE' END AS Progress_BColor, CAST(x.pct AS VARCHAR) AS Progress_RWidth
FROM (SELECT s.*, CASE WHEN s.Questions = 0 THEN 0 ELSE s.Answered * 100 / s.Questions END AS pct FROM v_surveys s) x,
     (SELECT p1.*, LEFT(p1.v, LENGTH(p1.v) - LENGTH(COALESCE(p1.whs, ''))) AS vw
      FROM (SELECT p0.*, (SELECT w.WhsCode FROM warehouses w WHERE LENGTH(p0.v) >= LENGTH(w.WhsCode) AND RIGHT(p0.v, LENGTH(w.WhsCode)) = w.WhsCode
                          ORDER BY LENGTH(w.WhsCode) DESC FETCH FIRST 1 ROW ONLY) AS whs
            FROM (SELECT COALESCE(:View, '') AS v, COALESCE(:Filter, '') AS q, COALESCE(:Scenario, '') AS sc) p0) p1) p
WHERE (p.sc = '' OR x.Scenario = p.sc)
  AND (p.whs IS NULL OR x.WhsCode = p.whs)
  AND (p.vw NOT IN ('Open', 'Closed') OR x.Status = p.vw)
  AND (p.q = '' OR LOCATE(UPPER(p.q), UPPER(CONCAT(x.DocNum, ' ', x.Name, ' ', x.BaseCode))) > 0)
ORDER BY CAST(x.DocNum AS INT);

-- Questions of a survey with the answers given (the app appends the warehouse code to @DocNum)
--#proc _YPR_AS_GETSURVEYANSWERS
--#empty Survey {DocNum} has no questions
SELECT q.DocNum, sc.ObjType, CAST(q.Number AS VARCHAR) AS Number,
       COALESCE(FORMATDATETIME(a.Created, 'yyyy-MM-dd HH:mm'), '') AS Created,
       COALESCE(FORMATDATETIME(a.Updated, 'yyyy-MM-dd HH:mm'), '') AS Updated,
       s.Status, CAST(q.Page AS VARCHAR) AS Page, CAST(q.Sequence AS VARCHAR) AS Sequence, q.Question, q.Description,
       q.AnswerType, q.Options,
       COALESCE(a.Answer, CASE WHEN q.AnswerType = 'PICTURES' AND pc.n > 0 THEN CAST(pc.n AS VARCHAR) END, q.DefaultValue) AS Answer,
       COALESCE(a.Answer, CASE WHEN q.AnswerType = 'PICTURES' AND pc.n > 0 THEN CAST(pc.n AS VARCHAR) END, q.DefaultValue) AS "Value",
       s.Scenario, COALESCE(a.UserCode, '') AS UserCode, COALESCE(a.HostName, '') AS HostName,
       q.IsMandatory AS IsMandatrory, q.IsMandatory
FROM surveys s
JOIN survey_questions q ON q.DocNum = s.DocNum
LEFT JOIN scenarios sc ON sc.Scenario = s.Scenario
LEFT JOIN survey_answers a ON a.DocNum = q.DocNum AND a.Number = q.Number
LEFT JOIN (SELECT t.DocNum, t.LineNum, COUNT(*) AS n FROM attachments t WHERE t.Type = 'PICTURE' GROUP BY t.DocNum, t.LineNum) pc
       ON pc.DocNum = q.DocNum AND pc.LineNum = CAST(q.Number AS VARCHAR)
WHERE (s.DocNum = :DocNum OR EXISTS (SELECT 1 FROM warehouses w WHERE CONCAT(s.DocNum, w.WhsCode) = :DocNum))
  AND (COALESCE(:Filter, '') = '' OR LOCATE(UPPER(:Filter), UPPER(q.Question)) > 0)
ORDER BY q.Page, q.Sequence;

-- Saves one answer (open surveys only; the answer must fit the question's type)
--#proc _YPR_AS_SURVEYANSWER
--#empty Survey {DocNum} is closed, or the answer does not fit question {Question}
SELECT CONCAT('Answer to question ', a.Number, ' saved') AS Message, a.DocNum, CAST(a.Number AS VARCHAR) AS Number, a.Answer
FROM FINAL TABLE (
    MERGE INTO survey_answers(DocNum, Number, Answer, UserCode, HostName, Updated) KEY(DocNum, Number)
    SELECT q.DocNum, q.Number, COALESCE(:Value, ''), :UserCode, :Hostname, CURRENT_TIMESTAMP
    FROM survey_questions q
    JOIN surveys s ON s.DocNum = q.DocNum
    WHERE q.DocNum = :DocNum AND CAST(q.Number AS VARCHAR) = :Question AND s.Status = 'Open' AND q.AnswerType <> 'READONLY'
      AND (q.AnswerType <> 'NUMBER' OR REGEXP_LIKE(COALESCE(:Value, ''), '^-?[0-9]*$'))
      AND (q.AnswerType <> 'DECIMAL' OR REGEXP_LIKE(COALESCE(:Value, ''), '^-?[0-9]*([.,][0-9]*)?$'))
      AND (q.AnswerType <> 'CHECKBOX' OR COALESCE(:Value, '') IN ('', '1', '-1', '0'))
      AND (q.AnswerType <> 'DROPDOWN' OR COALESCE(:Value, '') = '' OR LOCATE(CONCAT('|', COALESCE(:Value, ''), '|'), CONCAT('|', REPLACE(q.Options, ' | ', '|'), '|')) > 0)
) a;

-- Info box on the survey screens and the survey web page: one row with the fields of all three models
--#proc _YPR_AS_GETINFOSURVEY
--#empty Survey {DocNum} not found
SELECT x.Type, x.DocNum, FORMATDATETIME(x.DocDate, 'yyyy-MM-dd') AS DocDate, x.Name, x.Comments, x.BaseCode,
       CONCAT(x.Answered, ' of ', x.Questions, ' answered') AS Info, x.Status, '' AS "Order", '' AS "End",
       CASE WHEN x.Status = 'Closed' THEN 'DARKGRAY' ELSE 'BLACK' END AS Status_FColor,
       CONCAT(x.BaseCode, ' - ', x.Comments) AS Display, CONCAT(x.pct, '%') AS Percentage, CAST(x.pct AS VARCHAR) AS Progress,
       CASE WHEN x.pct >= 100 THEN 'GREEN' ELSE 'ORANGE' END AS Progress_BColor, CAST(x.pct AS VARCHAR) AS Progress_RWidth,
       sc.ObjType, CONCAT(x.Answered, ' of ', x.Questions, ' answered') AS Number, '' AS Created, '' AS Updated,
       '1' AS Page, '' AS Sequence, x.Name AS Question, x.Comments AS Description, x.Type AS AnswerType, '' AS Options,
       '' AS Answer, '' AS "Value", x.Scenario, COALESCE(:userCode, '') AS UserCode, COALESCE(:hostName, '') AS HostName,
       'N' AS IsMandatrory, 'N' AS IsMandatory,
       CONCAT('<h3>', REPLACE(REPLACE(REPLACE(x.Name, '&', '&amp;'), '<', '&lt;'), '>', '&gt;'), '</h3>',
              '<p>', ip.Note, ' Survey ', x.DocNum, ' of ', FORMATDATETIME(x.DocDate, 'yyyy-MM-dd'), ', ', x.Status, ', ',
              x.Answered, ' of ', x.Questions, ' answered.</p>',
              '<TABLE>',
              COALESCE((SELECT LISTAGG(CONCAT('<TR><TD class="left">',
                                              REPLACE(REPLACE(REPLACE(q.Question, '&', '&amp;'), '<', '&lt;'), '>', '&gt;'),
                                              '</TD><TD class="left">',
                                              REPLACE(REPLACE(REPLACE(COALESCE(a.Answer, q.DefaultValue), '&', '&amp;'), '<', '&lt;'), '>', '&gt;'),
                                              '</TD></TR>'), '') WITHIN GROUP (ORDER BY q.Page, q.Sequence)
                        FROM survey_questions q LEFT JOIN survey_answers a ON a.DocNum = q.DocNum AND a.Number = q.Number
                        WHERE q.DocNum = x.DocNum AND q.AnswerType <> 'PICTURES'), ''),
              '<TR><TD class="left">Photos</TD><TD class="left">', x.photos, ' uploaded</TD></TR>',
              '</TABLE>') AS Content,
       x.BaseCode AS Info1, CONCAT(x.pct, '%') AS Info2, x.BaseCode AS ItemCode, x.Name AS ItemName, '' AS ItemPicture,
       x.DocNum AS Code, '' AS ContactName
FROM (SELECT s.*, CASE WHEN s.Questions = 0 THEN 0 ELSE s.Answered * 100 / s.Questions END AS pct,
             (SELECT COUNT(*) FROM attachments t WHERE t.Type = 'PICTURE' AND t.DocNum = s.DocNum) AS photos
      FROM v_surveys s WHERE s.DocNum = :DocNum) x
LEFT JOIN scenarios sc ON sc.Scenario = x.Scenario
LEFT JOIN info_pages ip ON ip.Screen = 'SURVEY';

--#proc iSAPSCANNER_GETINFO_ITEMSEARCH
--#empty Item {ItemCode} not found
SELECT CONCAT('<h3>', REPLACE(REPLACE(REPLACE(i.ItemName, '&', '&amp;'), '<', '&lt;'), '>', '&gt;'), '</h3>',
              CASE WHEN i.Picture <> '' THEN CONCAT('<img width="120" src="', :_server, '/json/Download?name=', i.Picture, '"/>') ELSE '' END,
              '<p>', ip.Note, '</p><table><tr><th>Bin</th><th>Quantity</th></tr>',
              COALESCE((SELECT LISTAGG(CONCAT('<tr><td>', st.BinCode, '</td><td>', st.Qty, ' ', i.UOM, '</td></tr>'), '')
                               WITHIN GROUP (ORDER BY st.BinCode)
                        FROM stock st JOIN bins b ON b.Code = st.BinCode
                        WHERE st.ItemCode = i.ItemCode AND (COALESCE(:WhsCode, '') = '' OR st.WhsCode = :WhsCode)), ''),
              '</table><p>EAN ', i.EAN, ', price ', i.Price, ' ', i.Currency, ', status ', i.Status, '</p>') AS Content,
       i.EAN AS Info1, CONCAT(i.Price, ' ', i.Currency) AS Info2, i.ItemCode, i.ItemName, ip.Title AS Name,
       i.Picture AS ItemPicture, i.ItemCode AS Number, i.ItemCode AS Code, '' AS ContactName
FROM items i
LEFT JOIN info_pages ip ON ip.Screen = 'ITEMSEARCH'
WHERE i.ItemCode = :ItemCode;

--#proc iSAPSCANNER_GETINFO_BIN
--#empty Bin {LocCode} not found
SELECT CONCAT('<h3>', b.Code, ' - ', REPLACE(REPLACE(REPLACE(b.Name, '&', '&amp;'), '<', '&lt;'), '>', '&gt;'), '</h3>',
              '<p>', ip.Note, '</p><table><tr><th>Item</th><th>Name</th><th>Quantity</th></tr>',
              COALESCE((SELECT LISTAGG(CONCAT('<tr><td>', st.ItemCode, '</td><td>',
                                              REPLACE(REPLACE(REPLACE(i.ItemName, '&', '&amp;'), '<', '&lt;'), '>', '&gt;'),
                                              '</td><td>', st.Qty, '</td></tr>'), '') WITHIN GROUP (ORDER BY st.ItemCode)
                        FROM stock st JOIN items i ON i.ItemCode = st.ItemCode WHERE st.BinCode = b.Code), ''),
              '</table>') AS Content,
       b.WhsCode AS Info1, b.Kind AS Info2, b.Code AS ItemCode, b.Name AS ItemName, ip.Title AS Name, b.Picture AS ItemPicture,
       b.Level AS Number, b.Code, '' AS ContactName
FROM bins b
LEFT JOIN info_pages ip ON ip.Screen = 'BIN'
WHERE b.Code = :LocCode;

--#proc iSAPSCANNER_GETINFO_DOC
--#empty Document {DocNum} not found
SELECT CONCAT('<h3>', ip.Title, ' ', d.DocNum, ' - ', REPLACE(REPLACE(REPLACE(c.CardName, '&', '&amp;'), '<', '&lt;'), '>', '&gt;'), '</h3>',
              '<p>', ip.Note, ' Due ', FORMATDATETIME(d.DueDate, 'yyyy-MM-dd'), ', priority ', d.Priority, ', ',
              CASE WHEN d.IsClosed THEN 'closed' ELSE 'open' END, '.</p>',
              '<table><tr><th>Line</th><th>Item</th><th>Picked</th></tr>',
              COALESCE((SELECT LISTAGG(CONCAT('<tr><td>', l.LineNum, '</td><td>', l.ItemCode, '</td><td>', l.Picked, ' of ', l.Quantity, '</td></tr>'), '')
                               WITHIN GROUP (ORDER BY l.LineNum)
                        FROM v_lines l WHERE l.DocNum = d.DocNum), ''),
              '</table>',
              CASE WHEN d.PickRmrk <> '' THEN CONCAT('<p><b>', REPLACE(REPLACE(REPLACE(d.PickRmrk, '&', '&amp;'), '<', '&lt;'), '>', '&gt;'), '</b></p>') ELSE '' END) AS Content,
       d.Reference AS Info1, d.NumAtCard AS Info2, '' AS ItemCode, c.CardName AS ItemName,
       CONCAT(ip.Title, ' ', d.DocNum) AS Name, '' AS ItemPicture, d.DocNum AS Number, d.CardCode AS Code, c.PersonCode AS ContactName
FROM v_documents d
JOIN partners c ON c.CardCode = d.CardCode
LEFT JOIN info_pages ip ON ip.Screen = 'DOC'
WHERE d.DocNum = :DocNum;

--#proc iSAPSCANNER_GETINFO_ITEM
--#empty Line {LineNum} of document {DocNum} not found
SELECT CONCAT('<h3>', ip.Title, ' ', l.DocNum, '/', l.LineNum, ': ', REPLACE(REPLACE(REPLACE(i.ItemName, '&', '&amp;'), '<', '&lt;'), '>', '&gt;'), '</h3>',
              '<p>', ip.Note, ' Picked ', l.Picked, ' of ', l.Quantity, ' ', i.UOM, ' from bin ', l.BinCode, '.</p>',
              '<table><tr><th>Carton</th><th>Quantity</th><th>By</th></tr>',
              COALESCE((SELECT LISTAGG(CONCAT('<tr><td>', b.CartonID, '</td><td>', b.Quantity, '</td><td>', COALESCE(b.UserCode, ''), '</td></tr>'), '')
                               WITHIN GROUP (ORDER BY b.ID)
                        FROM box_items b WHERE b.Accepted AND b.DocNum = l.DocNum AND b.LineNum = l.LineNum), ''),
              '</table>') AS Content,
       l.BinCode AS Info1, CONCAT(l.Picked, ' of ', l.Quantity) AS Info2, l.ItemCode, i.ItemName, ip.Title AS Name,
       i.Picture AS ItemPicture, CAST(l.LineNum AS VARCHAR) AS Number, l.ItemCode AS Code, '' AS ContactName
FROM v_lines l
JOIN items i ON i.ItemCode = l.ItemCode
LEFT JOIN info_pages ip ON ip.Screen = 'ITEM'
WHERE l.DocNum = :DocNum AND CAST(l.LineNum AS VARCHAR) = :LineNum;

--#proc iSAPSCANNER_GETINFO_BOX
--#empty Document {DocNum} not found
SELECT CONCAT('<h3>', ip.Title, ' - order ', d.DocNum, '</h3><p>', ip.Note, '</p>',
              '<table><tr><th>Carton</th><th>Item</th><th>Quantity</th></tr>',
              COALESCE((SELECT LISTAGG(CONCAT('<tr><td>', b.CartonID, '</td><td>', b.ItemCode, '</td><td>', b.Quantity, '</td></tr>'), '')
                               WITHIN GROUP (ORDER BY b.CartonID, b.ID)
                        FROM box_items b WHERE b.Accepted AND b.DocNum = d.DocNum), ''),
              '</table>') AS Content,
       CONCAT((SELECT COUNT(*) FROM cartons c WHERE c.DocNum = d.DocNum), ' cartons') AS Info1,
       CONCAT(d.PickedQty, ' of ', d.TotalQty, ' packed') AS Info2,
       COALESCE(:ItemCode, '') AS ItemCode,
       COALESCE((SELECT i.ItemName FROM items i WHERE i.ItemCode = :ItemCode), CONCAT('Order ', d.DocNum)) AS ItemName,
       ip.Title AS Name, '' AS ItemPicture, d.DocNum AS Number, d.DocNum AS Code, '' AS ContactName
FROM v_documents d
LEFT JOIN info_pages ip ON ip.Screen = 'BOX'
WHERE d.DocNum = :DocNum;

-- Dynamic interface of a screen: GETPATH_LOGIN, _SCENARIOS, _ITEMSEARCH, _PARTNERS, _BIN, _DOC, _ITEMS, _BOX, _SURVEYS, _SURVEY
--#prefix _YPR_AS_GETPATH_
--#empty No screen layout for {_suffix}
SELECT '' AS action, e.active, e.align, '' AS answer, e.bcolor, '' AS confirmation, e.fcolor, e.fdekor, e.fsize,
       CAST(e.Seq AS VARCHAR) AS id, '' AS message, e.name, '' AS parameter, e.rect, e.type,
       REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(e.val,
           '{userCode}', COALESCE(u.UserName, :userCode, '')),
           '{DocNum}', CASE WHEN COALESCE(:DocNum, '-1') = '-1' THEN '' ELSE :DocNum END),
           '{LineNum}', CASE WHEN COALESCE(:LineNum, '-1') = '-1' THEN '' ELSE :LineNum END),
           '{LocCode}', COALESCE(:LocCode, '')),
           '{ItemCode}', COALESCE(:ItemCode, '')),
           '{WhsCode}', COALESCE(:WhsCode, '')),
           '{View}', CASE WHEN COALESCE(:View, '') IN ('', '-1', '0')
                          THEN COALESCE((SELECT v.val FROM ui_elements v WHERE v.Form = e.Form AND v.name = 'kViewDefault'), '')
                          ELSE :View END),
           '{ScenarioName}', COALESCE(s.name, '')),
           '{Customer}', COALESCE(c.CardName, '')),
           '{WhsName}', COALESCE(w.WhsName, '')),
           '{SurveyName}', COALESCE(sv.Name, '')),
           '{LineItem}', COALESCE(CONCAT(l.ItemCode, ' ', li.ItemName), '')) AS "value",
       '' AS variable, e.visible
FROM ui_elements e
LEFT JOIN scenarios s ON s.Scenario = :Scenario
LEFT JOIN users u ON u.UserCode = :userCode
LEFT JOIN documents d ON d.DocNum = :DocNum
LEFT JOIN partners c ON c.CardCode = d.CardCode
LEFT JOIN warehouses w ON w.WhsCode = COALESCE(NULLIF(:WhsCode, ''), s.WhsCode)
LEFT JOIN surveys sv ON sv.DocNum = :DocNum
LEFT JOIN document_lines l ON l.DocNum = :DocNum AND CAST(l.LineNum AS VARCHAR) = :LineNum
LEFT JOIN items li ON li.ItemCode = l.ItemCode
WHERE e.Form = UPPER(:_suffix)
ORDER BY e.Seq;

-- Action sheet of a screen: GETACTIONS_LOGIN, _SCENARIOS, _ITEMSEARCH, _PARTNERS, _BIN, _DOCUMENTS, _ITEMS, _BOX, _SURVEYS, _SURVEY
--#prefix _YPR_AS_GETACTIONS_
--#empty No actions for {_suffix}
SELECT a.Action, a.Answer, a.BColor, a.Confirmation, a.Kind, a.Message, a.Parameter, a.Protected, a.Title, a.Type,
       a.Variable, a.ParamType, a.ParamValue, REPLACE(a.Address, '{server}', :_server) AS Address
FROM actions a
WHERE a.Screen = UPPER(:_suffix)
  AND (a.Role = 'ALL' OR EXISTS (SELECT 1 FROM users u WHERE LOWER(u.UserCode) = LOWER(COALESCE(:userCode, ''))
                                 AND (u.Role = a.Role OR u.Role = 'ADMIN')))
ORDER BY a.Seq;

--#proc _YPR_AS_GETANSWERS
--#empty No choices for {Variable}
SELECT a.Code, a.Name
FROM action_answers a
WHERE a.ListName = :Variable
ORDER BY a.Seq;

-- First step of a PROCESS action: may the document be processed now?
--#proc _YPR_AS_CANCLOSE
SELECT CASE WHEN d.IsClosed THEN CONCAT('Document ', d.DocNum, ' is already closed')
            WHEN EXISTS (SELECT 1 FROM exec_log x WHERE x.DocNum = z.doc AND x.Status = 'R' AND z.doc NOT IN ('', '-1'))
                 THEN CONCAT('A job for document ', z.doc, ' is still running')
            ELSE '' END AS ErrorMessage,
       '' AS Message, '' AS Sound, '' AS LogNum, '' AS Flag, '' AS status, '' AS objectCode, '' AS ObjectCount, :Type AS Action
FROM (SELECT COALESCE(:DocNum, '') AS doc) z
LEFT JOIN v_documents d ON d.DocNum = z.doc;

-- Starts an executor job (the action row's Action) and returns its log number
--#proc _YPR_AS_EXEC_EXECUTOR
--#empty No executor job {Type} is defined
SELECT CAST(x.LogNum AS VARCHAR) AS LogNum, x.NextFlag AS Flag, '' AS Message, '' AS ErrorMessage, '' AS Sound,
       x.Status AS status, '' AS objectCode, '0' AS ObjectCount, x.JobCode AS Action
FROM FINAL TABLE (
    INSERT INTO exec_log(JobCode, Hostname, UserCode, DocNum, LineNum, Flag, NextFlag, Param, Answer, PollsNeeded)
    SELECT j.Code, :hostName, :userCode, :DocNum, :LineNum, COALESCE(NULLIF(:Flag, ''), '0'),
           COALESCE(NULLIF(j.NextFlag, ''), NULLIF(:Flag, ''), '0'), :Param, :Answer, j.PollsNeeded
    FROM executor_jobs j
    WHERE j.Code = :Type
) x;

-- Each poll advances the run; after PollsNeeded polls it ends as the job defines (S or E)
--#proc _YPR_AS_EXEC_TLOGSTATUSFULL
--#empty Log {DocNum} not found
SELECT x.Status AS status, x.Message AS message, CAST(x.ObjectCount AS VARCHAR) AS ObjectCount, x.ObjectCode AS objectCode,
       CAST(x.LogNum AS VARCHAR) AS LogNum, CAST(x.Polls AS VARCHAR) AS Polls
FROM NEW TABLE (
    UPDATE exec_log l SET
        Polls = l.Polls + CASE WHEN l.Status = 'R' THEN 1 ELSE 0 END,
        Status = CASE WHEN l.Status <> 'R' THEN l.Status
                      WHEN l.Polls + 1 >= l.PollsNeeded THEN (SELECT j.ResultStatus FROM executor_jobs j WHERE j.Code = l.JobCode)
                      ELSE 'R' END,
        Message = CASE WHEN l.Status = 'R' AND l.Polls + 1 >= l.PollsNeeded
                       THEN (SELECT REPLACE(REPLACE(j.ResultMessage, '{DocNum}', COALESCE(l.DocNum, '')), '{LogNum}', CAST(l.LogNum AS VARCHAR))
                             FROM executor_jobs j WHERE j.Code = l.JobCode)
                       ELSE l.Message END,
        ObjectCode = CASE WHEN l.Status = 'R' AND l.Polls + 1 >= l.PollsNeeded
                          THEN (SELECT CASE WHEN j.ResultStatus = 'S' THEN REPLACE(REPLACE(j.ObjectCode, '{DocNum}', COALESCE(l.DocNum, '')), '{LogNum}', CAST(l.LogNum AS VARCHAR)) ELSE '' END
                                FROM executor_jobs j WHERE j.Code = l.JobCode)
                          ELSE l.ObjectCode END,
        ObjectCount = CASE WHEN l.Status = 'R' AND l.Polls + 1 >= l.PollsNeeded
                           THEN (SELECT CASE WHEN j.ResultStatus = 'S' AND j.ObjectCode <> '' THEN 1 ELSE 0 END FROM executor_jobs j WHERE j.Code = l.JobCode)
                           ELSE l.ObjectCount END,
        Finished = CASE WHEN l.Status = 'R' AND l.Polls + 1 >= l.PollsNeeded THEN CURRENT_TIMESTAMP ELSE l.Finished END
    WHERE CAST(l.LogNum AS VARCHAR) = :DocNum
) x;

-- Starts a carton for the current document; the app takes ID as its current carton
--#proc _YPR_AS_ACTION_NEWCARTON
--#empty Open an order that is not closed before starting a carton
SELECT CONCAT('Carton ', c.ID, ' started for order ', c.DocNum) AS Message, '' AS ErrorMessage, 'O' AS Sound,
       '' AS LogNum, '' AS Flag, '' AS status, '' AS objectCode, '' AS ObjectCount, 'NEWCARTON' AS Action,
       CAST(c.ID AS VARCHAR) AS ID
FROM FINAL TABLE (
    INSERT INTO cartons(DocNum, UserCode, Hostname)
    SELECT d.DocNum, :userCode, :hostName FROM v_documents d WHERE d.DocNum = :DocNum AND NOT d.IsClosed
) c;

--#proc _YPR_AS_ACTION_SETPRIORITY
--#empty Priority {Answer} could not be set for document {DocNum}
SELECT CONCAT('Priority of order ', d.DocNum, ' is now ', d.Priority) AS Message, '' AS ErrorMessage, 'O' AS Sound,
       '' AS LogNum, '' AS Flag, '' AS status, '' AS objectCode, '' AS ObjectCount, 'SETPRIORITY' AS Action
FROM NEW TABLE (
    UPDATE documents SET Priority = :Answer
    WHERE DocNum = :DocNum AND EXISTS (SELECT 1 FROM action_answers a WHERE a.ListName = 'PRIORITY' AND a.Code = :Answer)
) d;

-- The app closes the survey screen only on the exact texts "Survey Closed" and "Survey Cleared " (with the space)
--#proc _YPR_AS_ACTION_CLOSESURVEY
--#empty Survey {DocNum} not found
SELECT 'Survey Closed' AS Message, '' AS ErrorMessage, 'O' AS Sound, '' AS LogNum, '' AS Flag, '' AS status,
       '' AS objectCode, '' AS ObjectCount, 'CLOSESURVEY' AS Action
FROM NEW TABLE (UPDATE surveys SET Status = 'Closed' WHERE DocNum = :DocNum) s;

--#proc _YPR_AS_ACTION_CLEARSURVEY
--#empty Survey {DocNum} has no answers to clear, or it is closed
SELECT DISTINCT 'Survey Cleared ' AS Message, '' AS ErrorMessage, 'O' AS Sound, '' AS LogNum, '' AS Flag, '' AS status,
       '' AS objectCode, '' AS ObjectCount, 'CLEARSURVEY' AS Action
FROM OLD TABLE (
    DELETE FROM survey_answers a
    WHERE a.DocNum = :DocNum AND EXISTS (SELECT 1 FROM surveys s WHERE s.DocNum = a.DocNum AND s.Status = 'Open')
) o;

-- Any other action row of type SQL/SIMPLE/'': journalled in action_log, answered with the row's ResultMessage
--#prefix _YPR_AS_ACTION_
--#empty Unknown action {_suffix}
SELECT g.Message, '' AS ErrorMessage, g.Sound, '' AS LogNum, '' AS Flag, '' AS status, '' AS objectCode, '' AS ObjectCount, g.Action
FROM FINAL TABLE (
    INSERT INTO action_log(Action, Hostname, UserCode, ObjType, DocNum, LineNum, ItemCode, LocCode, Param, Answer, Variable, Message, Sound)
    SELECT a.Action, :hostName, :userCode, :ObjType, :DocNum, :LineNum, :ItemCode, :LocCode, :Param, :Answer, :Variable,
           REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(a.ResultMessage,
               '{Param}', COALESCE(:Param, '')),
               '{Answer}', COALESCE((SELECT n.Name FROM action_answers n WHERE n.ListName = a.Variable AND n.Code = :Answer), :Answer, '')),
               '{DocNum}', COALESCE(:DocNum, '')),
               '{ItemCode}', COALESCE(:ItemCode, '')),
               '{LocCode}', COALESCE(:LocCode, '')),
               '{LineNum}', COALESCE(:LineNum, '')),
               '{CartonId}', COALESCE(:CartonId, '')),
               '{userCode}', COALESCE(:userCode, '')),
           a.Sound
    FROM actions a
    WHERE UPPER(a.Action) = UPPER(:_suffix) AND a.Type NOT IN ('CONTROLLER', 'PROCESS')
    ORDER BY a.Seq
    FETCH FIRST 1 ROW ONLY
) g;

-- Scans: each returns one row; ErrorMessage is empty when the scan was understood
--#proc _YPR_AS_CALCULATEVALUE_ITEMSEARCH
--#empty No scan rule for ITEMSEARCH
SELECT CASE WHEN m.code IS NULL THEN REPLACE(r.NotFound, '{scan}', COALESCE(:Serial, '')) ELSE '' END AS ErrorMessage,
       CASE WHEN m.code IS NULL THEN 'E' ELSE r.OkSound END AS Sound,
       CASE WHEN m.code IS NULL THEN '' ELSE r.OkAction END AS Action,
       '' AS Filter, COALESCE(m.code, '') AS Scan, '' AS Param, '' AS Variable, '' AS LineNum, COALESCE(m.code, '') AS ItemCode,
       '' AS Quantity, '' AS LocCode, '' AS NewLocCode, '' AS RebuildMeta
FROM (SELECT (SELECT i.ItemCode FROM items i WHERE i.ItemCode = TRIM(:Serial) OR (i.EAN <> '' AND i.EAN = TRIM(:Serial))
              FETCH FIRST 1 ROW ONLY) AS code) m
JOIN scan_rules r ON r.Screen = 'ITEMSEARCH' AND r.Mode = COALESCE(:CartonSerial, 'scanItemSearch');

--#proc _YPR_AS_CALCULATEVALUE_PARTNERS
--#empty No scan rule for PARTNERS
SELECT CASE WHEN m.code IS NULL THEN REPLACE(r.NotFound, '{scan}', COALESCE(:Serial, '')) ELSE '' END AS ErrorMessage,
       CASE WHEN m.code IS NULL THEN 'E' ELSE r.OkSound END AS Sound,
       CASE WHEN m.code IS NULL THEN '' ELSE r.OkAction END AS Action,
       '' AS Filter, COALESCE(m.code, '') AS Scan, '' AS Param, '' AS Variable, '' AS LineNum, '' AS ItemCode,
       '' AS Quantity, '' AS LocCode, '' AS NewLocCode, '' AS RebuildMeta
FROM (SELECT (SELECT p.CardCode FROM partners p WHERE p.CardCode = TRIM(:Serial) FETCH FIRST 1 ROW ONLY) AS code) m
JOIN scan_rules r ON r.Screen = 'PARTNERS' AND r.Mode = COALESCE(:CartonSerial, 'scanPARTNERS');

--#proc _YPR_AS_CALCULATEVALUE_BIN
--#empty No scan rule for BIN
SELECT CASE WHEN m.code IS NULL THEN REPLACE(r.NotFound, '{scan}', COALESCE(:Serial, '')) ELSE '' END AS ErrorMessage,
       CASE WHEN m.code IS NULL THEN 'E' ELSE r.OkSound END AS Sound,
       CASE WHEN m.code IS NULL THEN '' ELSE r.OkAction END AS Action,
       '' AS Filter, COALESCE(m.code, '') AS Scan, '' AS Param, '' AS Variable, '' AS LineNum, '' AS ItemCode,
       '' AS Quantity, '' AS LocCode, COALESCE(m.code, '') AS NewLocCode, '' AS RebuildMeta
FROM (SELECT (SELECT b.Code FROM bins b WHERE UPPER(b.Code) = UPPER(TRIM(:Serial))
                AND (COALESCE(:WhsCode, '') IN ('', '?') OR b.WhsCode = :WhsCode) FETCH FIRST 1 ROW ONLY) AS code) m
JOIN scan_rules r ON r.Screen = 'BIN' AND r.Mode = COALESCE(:CartonSerial, 'scanBIN');

--#proc _YPR_AS_CALCULATEVALUE_DOC
--#empty No scan rule for DOC
SELECT CASE WHEN m.code IS NULL THEN REPLACE(r.NotFound, '{scan}', COALESCE(:Serial, '')) ELSE '' END AS ErrorMessage,
       CASE WHEN m.code IS NULL THEN 'E' ELSE r.OkSound END AS Sound,
       CASE WHEN m.code IS NULL THEN '' ELSE r.OkAction END AS Action,
       '' AS Filter, COALESCE(m.code, '') AS Scan, '' AS Param, '' AS Variable, '' AS LineNum, '' AS ItemCode,
       '' AS Quantity, '' AS LocCode, '' AS NewLocCode, '' AS RebuildMeta
FROM (SELECT (SELECT d.DocNum FROM documents d
              WHERE (d.DocNum = TRIM(:Serial) OR UPPER(d.Reference) = UPPER(TRIM(:Serial)) OR UPPER(d.NumAtCard) = UPPER(TRIM(:Serial)))
                AND (COALESCE(:ObjType, '') IN ('', '-1') OR d.ObjType = :ObjType)
              FETCH FIRST 1 ROW ONLY) AS code) m
JOIN scan_rules r ON r.Screen = 'DOC' AND r.Mode = COALESCE(:CartonSerial, 'scanDoc');

-- A scanned item on the lines screen selects the first line of that item that is still open
--#proc _YPR_AS_CALCULATEVALUE_ITEMS
--#empty No scan rule for ITEMS
SELECT CASE WHEN m.line IS NULL THEN REPLACE(r.NotFound, '{scan}', COALESCE(:Serial, '')) ELSE '' END AS ErrorMessage,
       CASE WHEN m.line IS NULL THEN 'E' ELSE r.OkSound END AS Sound,
       CASE WHEN m.line IS NULL THEN '' ELSE r.OkAction END AS Action,
       '' AS Filter, COALESCE(CAST(m.line AS VARCHAR), '') AS Scan, '' AS Param, '' AS Variable,
       COALESCE(CAST(m.line AS VARCHAR), '') AS LineNum, COALESCE(l.ItemCode, '') AS ItemCode,
       '' AS Quantity, '' AS LocCode, '' AS NewLocCode, '' AS RebuildMeta
FROM (SELECT (SELECT v.LineNum FROM v_lines v JOIN items i ON i.ItemCode = v.ItemCode
              WHERE v.DocNum = :DocNum AND (i.ItemCode = TRIM(:Serial) OR (i.EAN <> '' AND i.EAN = TRIM(:Serial)))
              ORDER BY CASE WHEN v.Picked < v.Quantity THEN 0 ELSE 1 END, v.LineNum FETCH FIRST 1 ROW ONLY) AS line) m
JOIN scan_rules r ON r.Screen = 'ITEMS' AND r.Mode = COALESCE(:CartonSerial, 'scanItem')
LEFT JOIN document_lines l ON l.DocNum = :DocNum AND l.LineNum = m.line;

-- Box screen: scanLineDown/scanLineUp move to the next/previous line, scanSerial packs the scanned item
--#proc _YPR_AS_CALCULATEVALUE_BOX
--#empty No scan rule for {CartonSerial}
SELECT CASE WHEN t.target IS NULL THEN REPLACE(r.NotFound, '{scan}', t.scan) ELSE '' END AS ErrorMessage,
       CASE WHEN t.target IS NULL THEN 'E' ELSE r.OkSound END AS Sound,
       CASE WHEN t.target IS NULL THEN '' ELSE r.OkAction END AS Action,
       '' AS Filter, t.scan AS Scan, '' AS Param, '' AS Variable,
       COALESCE(CAST(t.target AS VARCHAR), '') AS LineNum, COALESCE(l.ItemCode, '') AS ItemCode,
       CASE WHEN t.target IS NOT NULL AND r.OkAction = 'INSERT' THEN COALESCE(NULLIF(:Quantity, ''), '1') ELSE '' END AS Quantity,
       '' AS LocCode, '' AS NewLocCode, '' AS RebuildMeta
FROM (
    SELECT p.*,
           CASE p.mode
               WHEN 'scanLineDown' THEN (SELECT MIN(d.LineNum) FROM document_lines d WHERE d.DocNum = p.doc AND d.LineNum > COALESCE(p.line, -1))
               WHEN 'scanLineUp' THEN (SELECT MAX(d.LineNum) FROM document_lines d WHERE d.DocNum = p.doc AND d.LineNum < COALESCE(p.line, 2147483647))
               ELSE COALESCE(
                   (SELECT d.LineNum FROM document_lines d JOIN items i ON i.ItemCode = d.ItemCode
                    WHERE d.DocNum = p.doc AND d.LineNum = p.line AND (i.ItemCode = p.scan OR (i.EAN <> '' AND i.EAN = p.scan))),
                   (SELECT MIN(v.LineNum) FROM v_lines v JOIN items i ON i.ItemCode = v.ItemCode
                    WHERE v.DocNum = p.doc AND v.Picked < v.Quantity AND (i.ItemCode = p.scan OR (i.EAN <> '' AND i.EAN = p.scan))))
           END AS target
    FROM (SELECT COALESCE(:DocNum, '') AS doc, CAST(REGEXP_SUBSTR(COALESCE(:LineNum, ''), '^-?[0-9]{1,9}') AS INT) AS line,
                 TRIM(COALESCE(:Serial, '')) AS scan, COALESCE(:CartonSerial, 'scanSerial') AS mode) p
) t
JOIN scan_rules r ON r.Screen = 'BOX' AND r.Mode = t.mode
LEFT JOIN document_lines l ON l.DocNum = t.doc AND l.LineNum = t.target;

-- Messages: each NEW message of the user is handed out once
--#proc _YPR_AS_GETMESSAGES
SELECT CAST(m.Id AS VARCHAR) AS Id, FORMATDATETIME(m.DateSent, 'yyyy-MM-dd HH:mm:ss') AS DateSent,
       COALESCE(FORMATDATETIME(m.DateReceived, 'yyyy-MM-dd HH:mm:ss'), '') AS DateReceived, '' AS DateConfirmed,
       m.Sender, m.UserCode, m.Message, m.Status, m.ConfirmationRequired, m.ResponseRequired,
       CASE WHEN m.ConfirmationRequired = '' THEN 'OK' ELSE '' END AS "OK",
       CASE WHEN m.ConfirmationRequired <> '' THEN 'YES' ELSE '' END AS "YES",
       CASE WHEN m.ConfirmationRequired <> '' THEN 'NO' ELSE '' END AS "NO",
       '' AS "MAYBE", '' AS "NOTSURE", '' AS "TEXT", m.Response AS Answer, m.Response, COALESCE(m.Hostname, '') AS Hostname,
       m.Action, m.Sound
FROM NEW TABLE (
    UPDATE messages SET Status = 'DELIVERED', DateReceived = CURRENT_TIMESTAMP
    WHERE Id = (SELECT MIN(x.Id) FROM messages x
                WHERE LOWER(x.UserCode) = LOWER(COALESCE(:userCode, '')) AND x.Status = 'NEW'
                  AND (x.Hostname IS NULL OR x.Hostname = :hostName))
) m;

--#proc _YPR_AS_CONFIRMMESSAGE
--#empty Message {DocNum} not found
SELECT CAST(m.Id AS VARCHAR) AS Id, FORMATDATETIME(m.DateSent, 'yyyy-MM-dd HH:mm:ss') AS DateSent,
       COALESCE(FORMATDATETIME(m.DateReceived, 'yyyy-MM-dd HH:mm:ss'), '') AS DateReceived,
       COALESCE(FORMATDATETIME(m.DateConfirmed, 'yyyy-MM-dd HH:mm:ss'), '') AS DateConfirmed,
       m.Sender, m.UserCode, REPLACE(m.ReplyText, '{Response}', m.Response) AS Message, m.Status,
       '' AS ConfirmationRequired, '' AS ResponseRequired, '' AS "OK", '' AS "YES", '' AS "NO", '' AS "MAYBE", '' AS "NOTSURE",
       '' AS "TEXT", m.Response AS Answer, m.Response, COALESCE(m.Hostname, '') AS Hostname, m.Action, 'O' AS Sound
FROM NEW TABLE (
    UPDATE messages SET Status = 'CONFIRMED', Response = COALESCE(NULLIF(:Param, ''), 'OK'), DateConfirmed = CURRENT_TIMESTAMP
    WHERE CAST(Id AS VARCHAR) = :DocNum AND LOWER(UserCode) = LOWER(COALESCE(:userCode, ''))
) m;

-- Uploads: records what a stored file belongs to (a second call for the same file changes nothing)
--#proc _YPR_AS_UPLOAD
--#empty File {File}{Picture} is not on the server
SELECT CONCAT(CASE t.Type WHEN 'PICTURE' THEN 'Picture ' ELSE 'Attachment ' END, t.File, ' saved for document ', t.DocNum) AS Message,
       t.File, t.Type, t.DocNum, t.LineNum, CAST(t.ID AS VARCHAR) AS AttachmentId
FROM FINAL TABLE (
    MERGE INTO attachments(File, Type, ObjType, Scenario, DocNum, LineNum, UserCode, Hostname) KEY(File, Type, DocNum, LineNum)
    SELECT f.Name, UPPER(COALESCE(NULLIF(:Type, ''), 'ATTACHMENT')), :ObjType, :Scenario, COALESCE(NULLIF(:DocNum, ''), '-1'),
           COALESCE(NULLIF(:LineNum, ''), '0'), :UserCode, :Hostname
    FROM files f
    WHERE f.Name = COALESCE(NULLIF(:_file, ''),
                            REPLACE(REPLACE(REPLACE(COALESCE(NULLIF(:File, ''), :Picture, ''), U&'\A789', ''), '?', ''), '&', ''))
) t;

-- Called by BackendServer for /webhook/<hook>: records the call and answers with the hook's reply
--#proc __WEBHOOK
SELECT CASE WHEN w.Hook IS NULL THEN '0' ELSE '1' END AS Known,
       COALESCE(w.Sound, '') AS Sound,
       CASE WHEN w.Hook IS NULL THEN CONCAT('Unknown webhook ', c.Hook)
            ELSE REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(w.Reply,
                     '{n}', CAST((SELECT COUNT(*) FROM webhook_calls o WHERE o.Hook = c.Hook AND o.ID < c.ID) + 1 AS VARCHAR)),
                     '{username}', COALESCE(c.Username, '')),
                     '{docnum}', COALESCE(c.DocNum, '')),
                     '{code}', COALESCE(c.Code, c.ItemCode, '')),
                     '{itemcode}', COALESCE(c.ItemCode, '')) END AS message,
       CAST(c.ID AS VARCHAR) AS callId, c.Hook AS hook, c.Received AS received
FROM FINAL TABLE (
    INSERT INTO webhook_calls(Hook, Method, ContentType, Body, Hostname, Username, DbName, ObjType, Scenario, DocNum, LineNum,
                              ItemCode, LocCode, WhsCode, Answer, Param, Variable, Code)
    VALUES (:hook, :method, :contenttype, COALESCE(:body, ''), :hostname, :username, :dbname, :objtype, :scenario, :docnum, :linenum,
            :itemcode, :loccode, :whscode, :answer, :param, :variable, :code)
) c
LEFT JOIN webhooks w ON w.Hook = c.Hook;
