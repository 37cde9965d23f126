-- Sample data for Cyclopedia.db: made by G from this file on the app's first start.
-- An item's Description holds its writer; its Text is what the Description screen shows.
CREATE TABLE MainTree (NodeId INTEGER PRIMARY KEY, ParentId INTEGER, Title TEXT, HasChild INTEGER);
CREATE TABLE Items (ItemId INTEGER PRIMARY KEY, NodeId INTEGER, ParentId INTEGER, Title TEXT, HasChild INTEGER, Description TEXT, NameDesc TEXT, Text TEXT, Shenase TEXT);
CREATE TABLE Refrences (ItemId INTEGER, Title TEXT);

INSERT INTO MainTree VALUES
 (1, 0, 'علوم قرآنی', 1),
 (2, 0, 'قصص 2 گانه', 0),
 (3, 1, 'تفسیر', 0),
 (4, 1, 'قرائت', 0);

INSERT INTO Items VALUES
 (1, 3, 0, 'تفسیر موضوعی', 1, 'علی رضایی', 'روش تفسیر در 3 گام', NULL, 'ش 101'),
 (2, 3, 0, 'اسباب نزول', 0, NULL, NULL, 'شأن نزول 5 سوره', NULL),
 (3, 3, 1, 'تفسیر تطبیقی', 0, NULL, NULL, 'سنجش تفسیرها با یکدیگر', NULL);

INSERT INTO Refrences VALUES (1, 'المیزان، ج 1، ص 9'), (1, 'مجمع البیان، ج 2');
