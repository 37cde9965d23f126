-- Sample data for Book.db: made by G from this file on the app's first start.
CREATE TABLE MainTree (NodeId INTEGER PRIMARY KEY, ParentId INTEGER, Title TEXT, HasChild INTEGER);
CREATE TABLE Items (ItemId INTEGER PRIMARY KEY, NodeId INTEGER, ParentId INTEGER, Title TEXT, HasChild INTEGER, Description TEXT, NameDesc TEXT, Text TEXT, Shenase TEXT);
CREATE TABLE Refrences (ItemId INTEGER, Title TEXT);

INSERT INTO MainTree VALUES
 (1, 0, 'واژگان', 1),
 (2, 1, 'نام‌های 99 گانه', 0);

INSERT INTO Items VALUES
 (1, 2, 0, 'رحمان', 0, 'بخشنده', 'از نام‌های خدا', 'رحمتی که همه را در بر می‌گیرد، 57 بار', 'ب 7'),
 (2, 2, 0, 'رحیم', 0, NULL, NULL, NULL, NULL);
