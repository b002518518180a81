-- Stand-in for the app's back-end server (the real ERP data can't be had): the data of a small
-- demo warehouse, loaded after schema.sql into each fresh in-memory database. Pictures are small
-- placeholder PNGs (hex literals); the splash image is stored under the name the app asks for (splash.jpg).

INSERT INTO users(UserCode, Password, UserName, SAPUser, Branch, Departament, WhsCode, Role, Active) VALUES
 ('manager', 'manager1', 'Maria Manager', 'manager',  'Main', 'Logistics', 'WH1', 'ADMIN',  TRUE),
 ('picker',  'pick123',  'Peter Picker',  'picker01', 'Main', 'Warehouse', 'WH1', 'PICKER', TRUE),
 ('former',  'former1',  'Fiona Former',  'former',   'Main', 'Warehouse', 'WH2', 'PICKER', FALSE);

INSERT INTO warehouses(WhsCode, WhsName, Active) VALUES
 ('WH1', 'Main warehouse', TRUE),
 ('WH2', 'East depot', TRUE),
 ('WH9', 'Old store (closed)', FALSE);

INSERT INTO scenarios(Scenario, name, short, description, Process, ObjType, WhsCode, Locations, Role, badge, bcolor, fcolor, sequence, Picture, Command) VALUES
 ('STOCK', 'Item search',        'IS', 'Find items and their stock',          'I',  '4',        'WH1', '', 'ALL',   'I',  'BLUE',     'WHITE', 1, '', ''),
 ('BINS',  'Bin locations',      'BL', 'Browse bins and what they hold',      'L',  '10000206', 'WH1', '', 'ALL',   'L',  'GREEN',    'WHITE', 2, 'bin-A.png', ''),
 ('PICK',  'Pick sales orders',  'SO', 'Choose an open order and pick it',    'D',  '17',       'WH1', '', 'ALL',   'D',  'ORANGE',   'WHITE', 3, '', ''),
 ('PACK',  'Pack next order',    'PK', 'Go straight to the oldest open order','DI', '17',       'WH1', '', 'ALL',   'DI', 'PURPLE',   'WHITE', 4, '', ''),
 ('AUDIT', 'Store audits',       'AU', 'Fill in shelf and safety surveys',    'Y',  'SRV',      'WH1', '', 'ALL',   'Y',  'MAGENTA',  'WHITE', 5, '', ''),
 ('PARTN', 'Business partners',  'BP', 'Customers and suppliers',             'P',  '2',        'WH1', '', 'ADMIN', 'P',  'BROWN',    'WHITE', 6, '', ''),
 ('TRANS', 'Stock by warehouse', 'SW', 'Pick a warehouse, then search items', 'I',  '4',        '?',   '', 'ADMIN', '?',  'DARKGRAY', 'WHITE', 7, '', ''),
 ('XDOCK', 'Cross docking',      'XD', 'Not available on this device',        'X',  '67',       'WH1', '', 'ADMIN', 'X',  'LIGHTGRAY','BLACK', 8, '', ''),
 ('WHBINS','Bins by warehouse',  'WB', 'Pick a warehouse, then browse its bins', '', '10000206', '?',   '', 'ADMIN', '?',  'DARKGRAY', 'WHITE', 9, '', '');

INSERT INTO bins(Code, WhsCode, Name, Level, Kind, MinQty, MaxQty, Picture) VALUES
 ('A-01-01', 'WH1', 'Aisle A, rack 1, level 1', '1', 'BIN', 5, 60, 'bin-A.png'),
 ('A-01-02', 'WH1', 'Aisle A, rack 1, level 2', '2', 'BIN', 5, 40, 'bin-A.png'),
 ('B-02-01', 'WH1', 'Aisle B, rack 2, level 1', '1', 'BIN', 0, 500, ''),
 ('R-00-01', 'WH1', 'Receiving area',           '0', 'STAGING', 0, 0, ''),
 ('E-01-01', 'WH2', 'East, rack 1, level 1',    '1', 'BIN', 0, 50, '');

INSERT INTO items(ItemCode, ItemName, EAN, Price, UOM, itemType, MinLevel, MaxLevel, Picture, Status) VALUES
 ('A1000', 'Widget, blue',             '4006381333931', 12.50, 'pcs', 'I', 10, 100, 'A1000.png', 'Active'),
 ('A2000', 'Gadget, red',              '4006381333948', 24.90, 'pcs', 'I', 5,  40,  'A2000.png', 'Active'),
 ('B3000', 'Screws M4, box of 100',    '4006381333955', 3.20,  'box', 'I', 50, 500, '',          'Active'),
 ('C4000', 'USB cable 2 m',            '4006381333962', 6.99,  'pcs', 'S', 2,  20,  '',          'Active'),
 ('D5000', 'Label printer ribbon',     '4006381333979', 15.00, 'pcs', 'I', 1,  10,  '',          'Blocked');

INSERT INTO stock(WhsCode, BinCode, ItemCode, Qty) VALUES
 ('WH1', 'A-01-01', 'A1000', 25),
 ('WH1', 'A-01-01', 'C4000', 4),
 ('WH1', 'A-01-02', 'A2000', 10),
 ('WH1', 'B-02-01', 'B3000', 300),
 ('WH1', 'B-02-01', 'A1000', 8),
 ('WH2', 'E-01-01', 'A1000', 7),
 ('WH2', 'E-01-01', 'A2000', 2);

INSERT INTO partners(CardCode, CardName, CardType, City, Credit, Currency, GroupName, ListName, PersonCode, PymntGroup, Status) VALUES
 ('C20000', 'Norm Thompson', 'C', 'Berlin',  5000.00, 'EUR', 'Retail',    'Base price', 'Ann Thompson', '30 days', 'Active'),
 ('C30000', 'Maxi-Teq',      'C', 'Hamburg', 12000.00,'EUR', 'Wholesale', 'Wholesale',  'Max Teq',      '14 days', 'Active'),
 ('S10000', 'Acme Supplies', 'S', 'Munich',  0.00,    'EUR', 'Suppliers', 'Purchase',   'Carl Acme',    '60 days', 'Active');

INSERT INTO documents(DocNum, ObjType, CardCode, DocDate, DueDate, Reference, NumAtCard, PickRmrk, WhsCode, Status, Priority) VALUES
 ('1001', '17', 'C20000', CURRENT_DATE - 2, CURRENT_DATE + 1, 'SO-1001', 'PO-7781',    'Fragile: pack the widgets separately', 'WH1', 'O', 'High'),
 ('1002', '17', 'C30000', CURRENT_DATE - 1, CURRENT_DATE + 3, 'SO-1002', 'MT-2024-15', '',                                     'WH1', 'O', 'Normal'),
 ('1003', '17', 'C20000', CURRENT_DATE - 9, CURRENT_DATE - 5, 'SO-1003', 'PO-7702',    '',                                     'WH1', 'C', 'Normal'),
 ('1004', '17', 'C30000', CURRENT_DATE,     CURRENT_DATE + 7, 'SO-1004', 'MT-2024-19', 'Call the customer before shipping',   'WH1', 'O', 'Low');

INSERT INTO document_lines(DocNum, LineNum, ItemCode, Quantity, BinCode, WhsCode) VALUES
 ('1001', 0, 'A1000', 5,   'A-01-01', 'WH1'),
 ('1001', 1, 'A2000', 2,   'A-01-02', 'WH1'),
 ('1001', 2, 'B3000', 50,  'B-02-01', 'WH1'),
 ('1002', 0, 'C4000', 1,   'A-01-01', 'WH1'),
 ('1002', 1, 'A1000', 3,   'B-02-01', 'WH1'),
 ('1003', 0, 'A2000', 1,   'A-01-02', 'WH1'),
 ('1004', 0, 'B3000', 100, 'B-02-01', 'WH1');

-- carton 1 belongs to order 1001; carton 2 to the closed order 1003
INSERT INTO cartons(DocNum, UserCode, Hostname) VALUES ('1001', 'manager', 'seed'), ('1003', 'picker', 'seed');

INSERT INTO box_items(DocNum, LineNum, ItemCode, Quantity, CartonID, LocCode, WhsCode, UserCode, Hostname, InsertMode, Accepted, PickedAfter, Sound) VALUES
 ('1001', 0, 'A1000', 2, '1', 'A-01-01', 'WH1', 'manager', 'seed', 'M', TRUE, 2, 'I'),
 ('1003', 0, 'A2000', 1, '2', 'A-01-02', 'WH1', 'picker',  'seed', 'M', TRUE, 1, 'I');

INSERT INTO surveys(DocNum, Type, Name, BaseCode, DocDate, Comments, Status, Scenario, WhsCode) VALUES
 ('501', 'AUDIT',  'Shelf audit aisle A', 'A-01-01', CURRENT_DATE,     'Monthly shelf check',     'Open',   'AUDIT', 'WH1'),
 ('502', 'SAFETY', 'Fire safety check',   'WH1',     CURRENT_DATE - 1, 'Quarterly safety round',  'Open',   'AUDIT', 'WH1'),
 ('503', 'AUDIT',  'Shelf audit aisle B', 'B-02-01', CURRENT_DATE - 30,'Done last month',         'Closed', 'AUDIT', 'WH1');

INSERT INTO survey_questions(DocNum, Number, Page, Sequence, Question, Description, AnswerType, Options, IsMandatory, DefaultValue) VALUES
 ('501', 1,  1, 1,  'Shelf label readable?',    'Tick when the label can be scanned', 'CHECKBOX', '',                           'Y', ''),
 ('501', 2,  1, 2,  'Condition of the shelf',   'Choose one',                         'DROPDOWN', 'Good|Damaged|Missing parts', 'Y', ''),
 ('501', 3,  1, 3,  'Items counted',            'Whole units',                        'NUMBER',   '',                           'N', ''),
 ('501', 4,  1, 4,  'Temperature in C',         'One decimal',                        'DECIMAL',  '',                           'N', ''),
 ('501', 5,  1, 5,  'Remarks',                  'Free text',                          'TEXT',     '',                           'N', ''),
 ('501', 6,  1, 6,  'Last inspection',          'Date',                               'DD',       '',                           'N', ''),
 ('501', 7,  1, 7,  'Time of this check',       'Time',                               'DT',       '',                           'N', ''),
 ('501', 8,  1, 8,  'Next inspection due',      'Date and time',                      'DDT',      '',                           'N', ''),
 ('501', 9,  1, 9,  'Photos of the shelf',      'Up to five photos',                  'PICTURES', '',                           'Y', ''),
 ('501', 10, 1, 10, 'Surveyed bin',             'Filled in by the office',            'READONLY', '',                           'N', 'A-01-01'),
 ('502', 1,  1, 1,  'Fire extinguisher present','',                                   'CHECKBOX', '',                           'Y', ''),
 ('502', 2,  1, 2,  'Escape routes clear',      '',                                   'DROPDOWN', 'Yes|No',                     'Y', ''),
 ('502', 3,  1, 3,  'Checked on',               '',                                   'DD',       '',                           'N', ''),
 ('503', 1,  1, 1,  'Shelf label readable?',    '',                                   'CHECKBOX', '',                           'Y', '');

INSERT INTO survey_answers(DocNum, Number, Answer, UserCode, HostName) VALUES
 ('501', 1, '1',    'manager', 'seed'),
 ('501', 2, 'Good', 'manager', 'seed'),
 ('503', 1, '1',    'picker',  'seed');

INSERT INTO actions(Screen, Seq, Action, Title, Type, Kind, Answer, Confirmation, Message, Parameter, ParamType, ParamValue, Variable, Address, Role, ResultMessage, Sound) VALUES
 ('LOGIN',      1, 'ABOUT',        'About',                    'SQL',         'HEADER', '', '', 'iSAPScanner demo back end. Log in as manager or picker.', '', '', '', '', '', 'ALL', '', ''),
 ('LOGIN',      2, 'RESETPW',      'Forgotten password',       'SQL',         'HEADER', '', '', '', 'Your user name', 'TEXT', '', '', '', 'ALL', 'A new password for {Param} was requested', 'O'),
 ('LOGIN',      3, 'WEB',          'Open web site',            'CONTROLLER',  'HEADER', '', '', '', '', '', '', '', 'https://example.com/isapscanner', 'ALL', '', ''),
 ('SCENARIOS',  1, 'NOTE',         'Send note to office',      'SIMPLE',      'HEADER', '', '', '', 'Note text', 'TEXT', '', '', '', 'ALL', 'Note sent to the office: {Param}', 'O'),
 ('SCENARIOS',  2, 'N8N',          'Notify team (N8N)',        'CONTROLLER',  'HEADER', '', 'Send a notification to the team?', '', '', '', '', 'scenarios', '{server}/webhook/notify-team', 'ALL', '', ''),
 ('SCENARIOS',  3, 'SAFARI',       'Help page',                'CONTROLLER',  'HEADER', '', '', '', '', '', '', 'https://example.com/help', '', 'ALL', '', ''),
 ('ITEMSEARCH', 1, 'PRINTLABEL',   'Print label',              'SQL',         'HEADER', 'Choose a printer', '', '', '', '', '', 'PRINTERS', '', 'ALL', 'Label for {ItemCode} sent to {Answer}', 'O'),
 ('ITEMSEARCH', 2, 'REORDER',      'Request reorder',          'SQL',         'HEADER', '', 'Request a reorder of this item?', '', '', '', '', '', '', 'ALL', 'Reorder of {ItemCode} requested', 'O'),
 ('ITEMSEARCH', 3, 'N8N',          'Item info (N8N)',          'CONTROLLER',  'LINE',   '', '', '', '', '', '', 'item', '{server}/webhook/item-info', 'ALL', '', ''),
 ('ITEMSEARCH', 4, 'COUNTITEM',    'Count this item',          'SQL',         'LINE',   '', '', '', 'Counted quantity', 'NUMBER', '0', '', '', 'ALL', 'Count of {Param} for {ItemCode} saved', 'O'),
 ('BIN',        1, 'RECOUNT',      'Recount bin',              'PROCESS',     'HEADER', '', 'Start a recount of the bin?', '', '', '', '', '', '', 'ALL', '', ''),
 ('BIN',        2, 'BINLABEL',     'Print bin label',          'SQL',         'LINE',   '', '', '', '', '', '', '', '', 'ALL', 'Label for bin {LocCode} printed', 'O'),
 ('DOCUMENTS',  1, 'CLOSEDOC',     'Close document',           'PROCESS',     'HEADER', '', 'Close the document now?', '', '', '', '', '', '', 'ALL', '', ''),
 ('DOCUMENTS',  2, 'POSTDELIVERY', 'Post delivery',            'PROCESS',     'HEADER', '', '', '', '', '', '', '', '', 'ALL', '', ''),
 ('DOCUMENTS',  3, 'MORE',         'More ...',                 'GROUP1',      'HEADER', '', '', '', '', '', '', '', '', 'ALL', '', ''),
 ('DOCUMENTS',  4, 'SETPRIORITY',  'Set priority',             'SQL',         'GROUP1', 'Choose a priority', '', '', '', '', '', 'PRIORITY', '', 'ALL', '', ''),
 ('DOCUMENTS',  5, 'DOCNOTE',      'Add remark',               'SQL',         'GROUP1', '', '', '', 'Remark', 'TEXT', '', '', '', 'ALL', 'Remark saved for document {DocNum}: {Param}', 'O'),
 ('DOCUMENTS',  6, 'N8N',          'Send to office (N8N)',     'CONTROLLER',  'LINE',   '', '', '', '', '', '', 'document', '{server}/webhook/doc-info', 'ALL', '', ''),
 ('ITEMS',      1, 'SKIPLINE',     'Skip line',                'SQL',         'HEADER', '', 'Skip this line?', '', '', '', '', '', '', 'ALL', 'Line {LineNum} of document {DocNum} skipped', 'O'),
 ('ITEMS',      2, 'ITEM',         'Search items',             'CONTROLLER',  'HEADER', '', '', '', '', '', '', '', '', 'ALL', '', ''),
 ('ITEMS',      3, 'SHORTPICK',    'Report short pick',        'SQL',         'LINE',   '', '', '', 'Missing quantity', 'NUMBER', '1', '', '', 'ALL', 'Short pick of {Param} reported for item {ItemCode}', 'F'),
 ('ITEMS',     10, 'ATTACHMENTAUTO', 'Attach a file',          'CONTROLLER',  'HEADER', '', '', '', '', '', '', '', '', 'ALL', '', ''),
 ('BOX',        1, 'NEWCARTON',    'New carton',               'SIMPLE',      'HEADER', '', '', '', '', '', '', '', '', 'ALL', '', ''),
 ('BOX',        2, 'PRINTCARTON',  'Print carton label',       'SQL',         'HEADER', '', '', '', '', '', '', '', '', 'ALL', 'Label for carton {CartonId} printed', 'O'),
 ('BOX',        3, 'REMOVEITEM',   'Why was this removed?',    'SQL',         'LINE',   'Choose a reason', '', '', '', '', '', 'REASONS', '', 'ALL', 'Reason {Answer} noted for line {LineNum}', 'O'),
 ('SURVEYS',    1, 'N8N',          'Send survey report (N8N)', 'CONTROLLER',  'HEADER', '', '', '', '', '', '', 'survey', '{server}/webhook/survey-report', 'ALL', '', ''),
 ('SURVEYS',    2, 'SURVEYNOTE',   'Comment on survey',        'SQL',         'LINE',   '', '', '', 'Comment', 'TEXT', '', '', '', 'ALL', 'Comment saved for survey {DocNum}', 'O'),
 ('SURVEY',     1, 'INFO',         'Preview',                  'CONTROLLER',  'HEADER', '', '', '', '', '', '', '', '', 'ALL', '', ''),
 ('SURVEY',     2, 'INFOUPLOAD',   'Upload Survey',            'CONTROLLER',  'HEADER', '', '', '', '', '', '', '', '', 'ALL', '', ''),
 ('SURVEY',     3, 'CLOSESURVEY',  'Close survey',             'CLOSESURVEY', 'HEADER', '', 'Close this survey?', '', '', '', '', '', '', 'ALL', '', ''),
 ('SURVEY',     4, 'CLEARSURVEY',  'Clear answers',            'CLEARSURVEY', 'HEADER', '', 'Delete all answers of this survey?', '', '', '', '', '', '', 'ALL', '', ''),
 ('PARTNERS',   1, 'LOGCALL',      'Log a call',               'SQL',         'HEADER', '', '', '', 'Call notes', 'TEXT', '', '', '', 'ALL', 'Call logged: {Param}', 'O');

INSERT INTO action_answers(ListName, Seq, Code, Name) VALUES
 ('PRINTERS', 1, 'PRN1',   'Printer 1 - shipping'),
 ('PRINTERS', 2, 'PRN2',   'Printer 2 - office'),
 ('PRIORITY', 1, 'High',   'High'),
 ('PRIORITY', 2, 'Normal', 'Normal'),
 ('PRIORITY', 3, 'Low',    'Low'),
 ('REASONS',  1, 'DAMAGED','Item damaged'),
 ('REASONS',  2, 'WRONG',  'Wrong item');

INSERT INTO executor_jobs(Code, Title, PollsNeeded, ResultStatus, ResultMessage, ObjectCode, NextFlag) VALUES
 ('CLOSEDOC',     'Close document', 1, 'S', '',                                                   'DN{DocNum}', ''),
 ('POSTDELIVERY', 'Post delivery',  1, 'E', 'Posting period is locked for document {DocNum}',   '',           ''),
 ('RECOUNT',      'Recount bin',    3, 'S', '',                                                   'COUNT{LogNum}', '');

INSERT INTO messages(Sender, UserCode, Hostname, Message, ConfirmationRequired, ResponseRequired, Sound, ReplyText) VALUES
 ('Office', 'manager', NULL, 'The truck for order 1001 arrives at 14:00. Will it be packed in time?', 'YES', 'YES', 'I', 'Thanks, the office got your answer: {Response}'),
 ('System', 'picker',  NULL, 'Please start with order 1002 today.', '', '', 'O', ''),
 ('Office', 'manager', NULL, 'The stock count of aisle B is due on Friday.', '', '', 'O', '');

INSERT INTO webhooks(Hook, Reply, Sound) VALUES
 ('notify-team',   'Team notified by {username} (call {n})',              'O'),
 ('item-info',     'Information on item {code} sent to {username}',       'O'),
 ('doc-info',      'Document {docnum} sent to the office',                'O'),
 ('survey-report', 'Report of survey {docnum} queued',                    'I');

INSERT INTO scan_rules(Screen, Mode, OkAction, OkSound, NotFound) VALUES
 ('ITEMSEARCH', 'scanItemSearch', '',        'O', 'Item {scan} not found'),
 ('PARTNERS',   'scanPARTNERS',   '',        'O', 'Business partner {scan} not found'),
 ('BIN',        'scanBIN',        'NEXT',    'O', 'Bin {scan} is not in this warehouse'),
 ('DOC',        'scanDoc',        'NEXT',    'O', 'Document {scan} not found'),
 ('ITEMS',      'scanItem',       '',        'O', 'Item {scan} is not on this document'),
 ('BOX',        'scanSerial',     'INSERT',  'I', 'Item {scan} is not on this document'),
 ('BOX',        'scanLineDown',   'REFRESH', 'O', 'This is the last line'),
 ('BOX',        'scanLineUp',     'REFRESH', 'O', 'This is the first line');

INSERT INTO info_pages(Screen, Title, Note) VALUES
 ('ITEMSEARCH', 'Item information',  'Stock per bin in the current warehouse.'),
 ('BIN',        'Bin information',   'Items stored in this bin.'),
 ('DOC',        'Order',             'Lines and picking progress.'),
 ('ITEM',       'Order line',        'Picked quantities by carton.'),
 ('BOX',        'Packing',           'Contents of the cartons of this order.'),
 ('SURVEY',     'Survey report',     'Answers given so far.'),
 ('PARTNERS',   'Business partner',  'Open orders of this partner.');

-- Dynamic interface: one set of elements per form (GETPATH_<Form>)
INSERT INTO ui_elements(Form, Seq, name, val, rect, fsize, fcolor, bcolor, align, fdekor) VALUES
 ('LOGIN', 1, 'Path',  'iSAPScanner', '0,0,0,0', '', '', '', 'L', ''),
 ('LOGIN', 2, 'Path2', 'Demo back end', '0,0,0,0', '', '', '', 'R', ''),

 ('SCENARIOS', 1, 'Path',           'Scenarios',             '0,0,0,0',      '',   '',         '',          'L', ''),
 ('SCENARIOS', 2, 'Path2',          '{userCode}',            '0,0,0,0',      '',   '',         '',          'R', ''),
 ('SCENARIOS', 3, 'kHeadingHeight', '34',                    '0,0,360,34',   '',   '',         'LIGHTGRAY', 'L', ''),
 ('SCENARIOS', 4, 'kHeadingLabel',  '"Choose a scenario"',   '10,6,300,24',  '14', 'BLACK',    '',          'L', 'B'),
 ('SCENARIOS', 5, 'kTableRowHeight','64',                    '0,0,360,64',   '',   '',         '',          'L', ''),
 ('SCENARIOS', 6, 'kTableLabel',    'name',                  '10,6,270,24',  '16', 'BLACK',    '',          'L', 'B'),
 ('SCENARIOS', 7, 'kTableLabel',    'description',           '10,32,270,24', '12', 'DARKGRAY', '',          'L', ''),
 ('SCENARIOS', 8, 'kTableLabel',    'badge',                 '296,14,54,30', '14', 'WHITE',    '',          'C', 'B'),

 ('ITEMSEARCH', 1,  'Path',           '{ScenarioName}',                  '0,0,0,0',       '',   '',         '',          'L', ''),
 ('ITEMSEARCH', 2,  'Path2',          '{WhsName}',                       '0,0,0,0',       '',   '',         '',          'R', ''),
 ('ITEMSEARCH', 3,  'kViewDefault',   'All',                             '0,0,0,0',       '',   '',         '',          'L', ''),
 ('ITEMSEARCH', 4,  'kViewNames',     'All,In stock',                    '0,0,0,0',       '',   '',         '',          'L', ''),
 ('ITEMSEARCH', 5,  'kHeadingHeight', '30',                              '0,0,360,30',    '',   '',         'LIGHTGRAY', 'L', ''),
 ('ITEMSEARCH', 6,  'kHeadingLabel',  'Display',                         '10,4,340,22',   '13', 'BLACK',    '',          'L', 'B'),
 ('ITEMSEARCH', 7,  'kTableRowHeight','70',                              '0,0,360,70',    '',   '',         '',          'L', ''),
 ('ITEMSEARCH', 8,  'kTableLabel',    'Picture',                         '6,6,58,58',     '',   '',         '',          'L', ''),
 ('ITEMSEARCH', 9,  'kTableLabel',    'ItemCode',                        '72,4,180,22',   '15', 'BLACK',    '',          'L', 'B'),
 ('ITEMSEARCH', 10, 'kTableLabel',    'ItemName',                        '72,28,190,36',  '12', 'DARKGRAY', '',          'L', ''),
 ('ITEMSEARCH', 11, 'kTableLabel',    'available',                       '262,4,92,22',   '15', 'BLACK',    '',          'R', 'B'),
 ('ITEMSEARCH', 12, 'kTableLabel',    '"Min"+minLevel+"Max"+maxLevel',   '262,32,92,20',  '11', 'DARKGRAY', '',          'R', ''),
 ('ITEMSEARCH', 13, 'kInfoBox',       '',                                '0,0,360,96',    '',   '',         'GRAY',      'L', ''),
 ('ITEMSEARCH', 14, 'kInfoLabel',     'ItemName',                        '10,6,300,24',   '15', 'BLACK',    '',          'L', 'B'),
 ('ITEMSEARCH', 15, 'kInfoLabel',     '"EAN"+EAN',                       '10,32,300,20',  '12', 'DARKGRAY', '',          'L', ''),
 ('ITEMSEARCH', 16, 'kInfoLabel',     'StockText',                       '10,54,300,20',  '12', 'BLACK',    '',          'L', ''),
 ('ITEMSEARCH', 17, 'kInfoLabel',     'kInfoButton',                     '320,6,32,32',   '',   '',         '',          'L', ''),

 ('BIN', 1,  'Path',           '{ScenarioName}',     '0,0,0,0',       '',   '',         '',          'L', ''),
 ('BIN', 2,  'Path2',          '{WhsName}',          '0,0,0,0',       '',   '',         '',          'R', ''),
 ('BIN', 3,  'kViewDefault',   'All',                '0,0,0,0',       '',   '',         '',          'L', ''),
 ('BIN', 4,  'kViewNames',     'All,With stock,Empty','0,0,0,0',      '',   '',         '',          'L', ''),
 ('BIN', 5,  'kTableRowHeight','60',                 '0,0,360,60',    '',   '',         '',          'L', ''),
 ('BIN', 6,  'kTableLabel',    'Picture',            '6,5,50,50',     '',   '',         '',          'L', ''),
 ('BIN', 7,  'kTableLabel',    'DisplayCode',        '64,4,190,22',   '15', 'BLACK',    '',          'L', 'B'),
 ('BIN', 8,  'kTableLabel',    'Display',            '64,28,190,26',  '12', 'DARKGRAY', '',          'L', ''),
 ('BIN', 9,  'kTableLabel',    'Availability',       '256,4,98,22',   '14', 'BLACK',    '',          'R', 'B'),
 ('BIN', 10, 'kTableLabel',    'Info',               '256,30,98,22',  '11', 'DARKGRAY', '',          'R', ''),
 ('BIN', 11, 'kInfoBox',       '',                   '0,0,360,80',    '',   '',         'GRAY',      'L', ''),
 ('BIN', 12, 'kInfoLabel',     'Display',            '10,6,300,22',   '15', 'BLACK',    '',          'L', 'B'),
 ('BIN', 13, 'kInfoLabel',     'Info',               '10,32,300,22',  '12', 'DARKGRAY', '',          'L', ''),
 ('BIN', 14, 'kInfoLabel',     'kInfoButton',        '320,6,32,32',   '',   '',         '',          'L', ''),

 ('DOC', 1,  'Path',           '{ScenarioName}',            '0,0,0,0',       '',   '',         '',          'L', ''),
 ('DOC', 2,  'Path2',          '{View}',                    '0,0,0,0',       '',   '',         '',          'R', ''),
 ('DOC', 3,  'kViewDefault',   'Open',                      '0,0,0,0',       '',   '',         '',          'L', ''),
 ('DOC', 4,  'kViewNames',     'Open,All',                  '0,0,0,0',       '',   '',         '',          'L', ''),
 ('DOC', 5,  'kHeadingHeight', '30',                        '0,0,360,30',    '',   '',         'LIGHTGRAY', 'L', ''),
 ('DOC', 6,  'kHeadingLabel',  '"Order"+DocNum+Customer',   '10,4,340,22',   '13', 'BLACK',    '',          'L', 'B'),
 ('DOC', 7,  'kTableRowHeight','66',                        '0,0,360,66',    '',   '',         '',          'L', ''),
 ('DOC', 8,  'kTableLabel',    'DocNum',                    '10,4,90,22',    '16', 'BLACK',    '',          'L', 'B'),
 ('DOC', 9,  'kTableLabel',    'Customer',                  '100,4,250,22',  '14', 'BLACK',    '',          'L', ''),
 ('DOC', 10, 'kTableLabel',    'Reference+NumAtCard',       '10,28,230,20',  '12', 'DARKGRAY', '',          'L', ''),
 ('DOC', 11, 'kTableLabel',    'docdate',                   '240,28,110,20', '12', 'DARKGRAY', '',          'R', ''),
 ('DOC', 12, 'kTableLabel',    'Progress',                  '240,46,110,18', '11', 'BLACK',    '',          'R', ''),
 ('DOC', 13, 'kInfoBox',       '',                          '0,0,360,90',    '',   '',         'GRAY',      'L', ''),
 ('DOC', 14, 'kInfoLabel',     'Customer',                  '10,6,300,22',   '15', 'BLACK',    '',          'L', 'B'),
 ('DOC', 15, 'kInfoLabel',     'PickRmrk',                  '10,30,340,36',  '12', 'RED',      '',          'L', ''),
 ('DOC', 16, 'kInfoLabel',     'Info',                      '10,66,340,20',  '12', 'DARKGRAY', '',          'L', ''),
 ('DOC', 17, 'kInfoLabel',     'kInfoButton',               '320,6,32,32',   '',   '',         '',          'L', ''),

 ('ITEMS', 1,  'Path',           'Order {DocNum}',          '0,0,0,0',       '',   '',         '',          'L', ''),
 ('ITEMS', 2,  'Path2',          '{Customer}',              '0,0,0,0',       '',   '',         '',          'R', ''),
 ('ITEMS', 3,  'kViewDefault',   'Open',                    '0,0,0,0',       '',   '',         '',          'L', ''),
 ('ITEMS', 4,  'kViewNames',     'Open,All',                '0,0,0,0',       '',   '',         '',          'L', ''),
 ('ITEMS', 5,  'kNextDisabled',  '0',                       '0,0,0,0',       '',   '',         '',          'L', ''),
 ('ITEMS', 6,  'kTableRowHeight','70',                      '0,0,360,70',    '',   '',         '',          'L', ''),
 ('ITEMS', 7,  'kTableLabel',    'Picture',                 '6,6,56,56',     '',   '',         '',          'L', ''),
 ('ITEMS', 8,  'kTableLabel',    'ItemCode',                '70,4,170,22',   '15', 'BLACK',    '',          'L', 'B'),
 ('ITEMS', 9,  'kTableLabel',    'ItemName',                '70,28,180,36',  '12', 'DARKGRAY', '',          'L', ''),
 ('ITEMS', 10, 'kTableLabel',    'Display',                 '250,4,104,26',  '16', 'BLACK',    '',          'R', 'B'),
 ('ITEMS', 11, 'kTableLabel',    'defaultbin',              '250,36,104,20', '12', 'BLUE',     '',          'R', ''),
 ('ITEMS', 12, 'kInfoBox',       '',                        '0,0,360,90',    '',   '',         'GRAY',      'L', ''),
 ('ITEMS', 13, 'kInfoLabel',     'ItemName',                '10,6,300,22',   '15', 'BLACK',    '',          'L', 'B'),
 ('ITEMS', 14, 'kInfoLabel',     '"Bin"+DefaultBin',        '10,32,200,20',  '12', 'BLUE',     '',          'L', ''),
 ('ITEMS', 15, 'kInfoLabel',     'Availability',            '10,56,340,20',  '12', 'DARKGRAY', '',          'L', ''),
 ('ITEMS', 16, 'kInfoLabel',     'kInfoButton',             '320,6,32,32',   '',   '',         '',          'L', ''),

 ('BOX', 1,  'Path',           'Order {DocNum} line {LineNum}', '0,0,0,0',   '',   '',         '',          'L', ''),
 ('BOX', 2,  'Path2',          '{LineItem}',              '0,0,0,0',       '',   '',         '',          'R', ''),
 ('BOX', 3,  'kViewDefault',   'Line',                    '0,0,0,0',       '',   '',         '',          'L', ''),
 ('BOX', 4,  'kViewNames',     'Line,All',                '0,0,0,0',       '',   '',         '',          'L', ''),
 ('BOX', 5,  'kHeadingHeight', '30',                      '0,0,360,30',    '',   '',         'LIGHTGRAY', 'L', ''),
 ('BOX', 6,  'kHeadingLabel',  'Display',                 '10,4,340,22',   '13', 'BLACK',    '',          'L', 'B'),
 ('BOX', 7,  'kTableRowHeight','56',                      '0,0,360,56',    '',   '',         '',          'L', ''),
 ('BOX', 8,  'kTableLabel',    'Picture',                 '6,4,48,48',     '',   '',         '',          'L', ''),
 ('BOX', 9,  'kTableLabel',    'ItemCode',                '60,4,200,22',   '15', 'BLACK',    '',          'L', 'B'),
 ('BOX', 10, 'kTableLabel',    'Display',                 '60,28,210,22',  '12', 'DARKGRAY', '',          'L', ''),
 ('BOX', 11, 'kTableLabel',    'Quantity',                '276,4,78,26',   '18', 'BLACK',    '',          'R', 'B'),
 ('BOX', 12, 'kTableLabel',    'LN',                      '276,32,78,20',  '11', 'DARKGRAY', '',          'R', ''),
 ('BOX', 13, 'kInfoBox',       '',                        '0,0,360,80',    '',   '',         'GRAY',      'L', ''),
 ('BOX', 14, 'kInfoLabel',     'ItemCode',                '10,6,200,22',   '15', 'BLACK',    '',          'L', 'B'),
 ('BOX', 15, 'kInfoLabel',     'Display',                 '10,32,340,22',  '12', 'DARKGRAY', '',          'L', ''),
 ('BOX', 16, 'kInfoLabel',     'kInfoButton',             '320,6,32,32',   '',   '',         '',          'L', ''),

 ('SURVEYS', 1,  'Path',           '{ScenarioName}',       '0,0,0,0',       '',   '',         '',          'L', ''),
 ('SURVEYS', 2,  'Path2',          '{WhsName}',            '0,0,0,0',       '',   '',         '',          'R', ''),
 ('SURVEYS', 3,  'kViewDefault',   'Open',                 '0,0,0,0',       '',   '',         '',          'L', ''),
 ('SURVEYS', 4,  'kViewNames',     'Open,Closed,All',      '0,0,0,0',       '',   '',         '',          'L', ''),
 ('SURVEYS', 5,  'kTableRowHeight','74',                   '0,0,360,74',    '',   '',         '',          'L', ''),
 ('SURVEYS', 6,  'kTableLabel',    'Name',                 '10,4,250,22',   '15', 'BLACK',    '',          'L', 'B'),
 ('SURVEYS', 7,  'kTableLabel',    'Display',              '10,28,250,20',  '12', 'DARKGRAY', '',          'L', ''),
 ('SURVEYS', 8,  'kTableLabel',    'docdate',              '260,4,94,22',   '12', 'DARKGRAY', '',          'R', ''),
 ('SURVEYS', 9,  'kTableLabel',    'Percentage',           '260,28,94,22',  '14', 'BLACK',    '',          'R', 'B'),
 ('SURVEYS', 10, 'kTableLabel',    'Progress',             '10,52,340,14',  '',   '',         '',          'L', ''),
 ('SURVEYS', 11, 'kInfoBox',       '',                     '0,0,360,70',    '',   '',         'GRAY',      'L', ''),
 ('SURVEYS', 12, 'kInfoLabel',     'Name',                 '10,6,300,22',   '15', 'BLACK',    '',          'L', 'B'),
 ('SURVEYS', 13, 'kInfoLabel',     'BaseCode+Percentage',  '10,32,300,22',  '12', 'DARKGRAY', '',          'L', ''),

 ('SURVEY', 1,  'Path',           '{SurveyName}',         '0,0,0,0',       '',   '',         '',          'L', ''),
 ('SURVEY', 2,  'Path2',          'Survey {DocNum}',      '0,0,0,0',       '',   '',         '',          'R', ''),
 ('SURVEY', 3,  'kTableRowHeight','90',                   '0,0,360,90',    '',   '',         '',          'L', ''),
 ('SURVEY', 4,  'kTableLabel',    'Question',             '10,4,270,22',   '14', 'BLACK',    '',          'L', 'B'),
 ('SURVEY', 5,  'kTableLabel',    'AnswerType',           '280,4,74,18',   '10', 'DARKGRAY', '',          'R', ''),
 ('SURVEY', 6,  'kInfoBox',       '',                     '0,0,360,60',    '',   '',         'GRAY',      'L', ''),
 ('SURVEY', 7,  'kInfoLabel',     'Question',             '10,6,340,22',   '15', 'BLACK',    '',          'L', 'B'),
 ('SURVEY', 8,  'kInfoLabel',     'Number',               '10,32,340,20',  '12', 'DARKGRAY', '',          'L', ''),

('PARTNERS', 1, 'Path',           'Business partners',     '0,0,0,0',       '',   '',         '',          'L', ''),
 ('PARTNERS', 2, 'Path2',          '{View}',              '0,0,0,0',       '',   '',         '',          'R', ''),
 ('PARTNERS', 3, 'kViewDefault',   'All',                 '0,0,0,0',       '',   '',         '',          'L', ''),
 ('PARTNERS', 4, 'kViewNames',     'All,Customers,Suppliers', '0,0,0,0',   '',   '',         '',          'L', ''),
 ('PARTNERS', 5, 'kTableRowHeight','56',                  '0,0,360,56',    '',   '',         '',          'L', ''),
 ('PARTNERS', 6, 'kTableLabel',    'CardCode',            '10,4,120,22',   '15', 'BLACK',    '',          'L', 'B'),
 ('PARTNERS', 7, 'kTableLabel',    'CardName',            '10,28,240,22',  '12', 'DARKGRAY', '',          'L', ''),
 ('PARTNERS', 8, 'kTableLabel',    'City',                '250,4,104,22',  '12', 'BLACK',    '',          'R', ''),
 ('PARTNERS', 9, 'kTableLabel',    'CardType',            '250,30,104,20', '11', 'WHITE',    '',          'R', 'B'),
 ('PARTNERS', 10, 'kInfoBox',      '',                    '0,0,360,60',    '',   '',         'GRAY',      'L', ''),
 ('PARTNERS', 11, 'kInfoLabel',    'CardName',            '10,6,300,22',   '15', 'BLACK',    '',          'L', 'B'),
 ('PARTNERS', 12, 'kInfoLabel',    'PersonCode+City',     '10,32,300,20',  '12', 'DARKGRAY', '',          'L', '');

-- Pictures (placeholder PNGs)
INSERT INTO files(Name, ContentType, Data, Size, Source) VALUES ('splash.jpg', 'image/png',
 X'89504E470D0A1A0A0000000D4948445200000078000000C80802000000ACCCB2F0000001D449444154785EEDD0B11180300C0441774247F443F55080639F0256B391A29F5BD7FD1058FB8B13848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D091B1D0EFD0ED4B1A4247848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D091B1D07F237444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081D113A227444E888D011A1234247848E081DF90014E970F682989EFD0000000049454E44AE426082', 525, 'SEED');
INSERT INTO files(Name, ContentType, Data, Size, Source) VALUES ('A1000.png', 'image/png',
 X'89504E470D0A1A0A0000000D4948445200000040000000400802000000250BE6890000009B49444154785EEDCFB109C3000003414F95F132B58B74C9000F82808262FC70951AF1C7E3F9BEB483D3B518B066C09A016B06AC19B066C09A016B5F079CE7EBA7F89819D0C6C7CC80363E6606B4F13133A08D8F99016D7CCC0C68E36366401B1F3303DAF89819D0C6C7CC80363E6606B4F13133A08D8F99016D7CCC0C68E36366401B1FB3FB05FC1B03D60C583360CD803503D60C583360EDF2011F4AC0E5D250BC08C00000000049454E44AE426082', 212, 'SEED');
INSERT INTO files(Name, ContentType, Data, Size, Source) VALUES ('A2000.png', 'image/png',
 X'89504E470D0A1A0A0000000D4948445200000040000000400802000000250BE6890000012349444154785ED5CD210E030110C3C0FBFF7B0F94B5DC9612B205918618F9F93ECF34F61CF61CF61CF61CF61CF61CF61CF61CF61CF61CF61CF61CF61CF61CF61C76F5BE9FBFF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163575EDEF23163CF61CF61CF61CF61CF61CF61CF61CF61CF61CF61CF61CF61CF61CF61CF61CFF901BDF5755A135BB3CC0000000049454E44AE426082', 348, 'SEED');
INSERT INTO files(Name, ContentType, Data, Size, Source) VALUES ('bin-A.png', 'image/png',
 X'89504E470D0A1A0A0000000D4948445200000040000000400802000000250BE6890000011149444154785ED5CEA10D430110C3D0EEDBD9BADD0785E536494E25911E3189F27A7F5ED3D873D873D873D873D873D873D873D873D873D873D873D873D873D873D873D873D873D873D873D895E7F9FE859773EC8AAFDC7839C7AEF8CA8D9773EC8AAFDC7839C7AEF8CA8D9773EC8AAFDC7839C7AEF8CA8D9773EC8AAFDC7839C7AEF8CA8D9773EC8AAFDC7839C7AEF8CA8D9773EC8AAFDC7839C7AEF8CA8D9773EC8AAFDC7839C7AEF8CA8D9773EC8AAFDC7839C7AEF8CA8D9773EC8AAFDC7839C7AEF8CA8D9773EC8AAFDC7839C7AEF8CA8D9773EC8AAFDC7839C7AEF8CA8D9773EC8AAFDC7839C79EC39EC39EC39EC39EC39EC39EC39EC39EC39EC39EC39EC39EC39EC39EC39EC39EC39EC39EC39EF3038FBC833C89E243EF0000000049454E44AE426082', 330, 'SEED');
