-- Sample data for Subject.db: made by G from this file on the app's first start.
CREATE TABLE MainTree (NodeId INTEGER PRIMARY KEY, ParentId INTEGER, Title TEXT, HasChild INTEGER);
CREATE TABLE Subjects (SubjectId INTEGER PRIMARY KEY, ParentId INTEGER, Title TEXT, HasChild INTEGER, Description TEXT);
CREATE TABLE SubjectsToMainTree (SubjectId INTEGER, NodeId INTEGER);
CREATE TABLE SubjectReferals (source INTEGER, target INTEGER);
CREATE TABLE QuranSurahs (QuranSurahId INTEGER PRIMARY KEY, Title TEXT);
CREATE TABLE SurahVerses (SurahVerseId INTEGER PRIMARY KEY, QuranSurahId INTEGER, VerseNumber INTEGER, VerseContent TEXT);
CREATE TABLE SubjectNotes (SubjectNoteId INTEGER PRIMARY KEY, SubjectId INTEGER, Description TEXT, VolumeNum INTEGER, PageNum INTEGER, SurahVerseId INTEGER);

INSERT INTO MainTree VALUES
 (1, 0, 'اخلاق', 1),
 (2, 0, 'تاریخ 14 قرن', 1),
 (3, 1, 'فضائل', 1),
 (4, 1, 'رذائل', 0),
 (5, 2, 'پیامبران', 0),
 (6, 3, 'فضائل فردی', 0);

INSERT INTO Subjects VALUES
 (10, 0, 'صبر', 1, 'صبر در <b>3</b> جایگاه'),
 (11, 10, 'صبر بر طاعت', 0, NULL),
 (12, 10, 'صبر بر مصیبت', 0, 'شکیبایی در سختی‌ها'),
 (20, 0, 'حسد', 1, 'آفت ایمان'),
 (21, 20, 'درمان حسد در 3 گام', 0, NULL),
 (30, 0, 'استقامت', 0, NULL),
 (40, 0, 'نوح', 0, 'پیامبری که 950 سال دعوت کرد');

INSERT INTO SubjectsToMainTree VALUES (10, 3), (30, 3), (20, 4), (40, 5);

INSERT INTO SubjectReferals VALUES (30, 10);

INSERT INTO QuranSurahs VALUES (2, 'البقرة'), (103, 'العصر'), (113, 'الفلق'), (29, 'العنكبوت');

INSERT INTO SurahVerses VALUES
 (1, 2, 45, 'وَاسْتَعِينُوا بِالصَّبْرِ وَالصَّلَاةِ'),
 (2, 2, 153, 'إِنَّ اللَّهَ مَعَ الصَّابِرِينَ'),
 (3, 103, 3, 'وَتَوَاصَوْا بِالْحَقِّ وَتَوَاصَوْا بِالصَّبْرِ'),
 (4, 113, 5, 'وَمِنْ شَرِّ حَاسِدٍ إِذَا حَسَدَ'),
 (5, 29, 14, 'فَلَبِثَ فِيهِمْ أَلْفَ سَنَةٍ إِلَّا خَمْسِينَ عَامًا');

INSERT INTO SubjectNotes VALUES
 (1, 11, 'یاری جستن از صبر و نماز در 2 آیه', 1, 12, 1),
 (2, 11, 'یاری جستن از صبر و نماز در 2 آیه', 1, 12, 3),
 (3, 11, 'خدا با صابران است', 2, 40, 2),
 (4, 21, 'پناه بردن از شر حسود', 3, 7, 4),
 (5, 40, 'دعوت نوح 950 سال به طول انجامید', 4, 101, 5);
