-- en.db: quran_common.sql followed by this file. Two English translations, both public domain:
-- Abdullah Yusuf Ali (1934) and Marmaduke Pickthall (1930). Their table names make up the
-- table_ayat_meaning list of "en" in localizedStrings.json.

-- A translation table: verses_id = verses.id. No other columns (the verse queries name id,
-- sura_id, verse_id and bookmark without a table).
CREATE TABLE en_yusufali (verses_id INTEGER PRIMARY KEY, content TEXT);
INSERT INTO en_yusufali VALUES
 (1,'In the name of Allah, Most Gracious, Most Merciful.'),
 (2,'Praise be to Allah, the Cherisher and Sustainer of the worlds;'),
 (3,'Most Gracious, Most Merciful;'),
 (4,'Master of the Day of Judgment.'),
 (5,'Thee do we worship, and Thine aid we seek.'),
 (6,'Show us the straight way,'),
 (7,'The way of those on whom Thou hast bestowed Thy Grace, those whose (portion) is not wrath, and who go not astray.'),
 (6222,'Say: He is Allah, the One and Only;'),
 (6223,'Allah, the Eternal, Absolute;'),
 (6224,'He begetteth not, nor is He begotten;'),
 (6225,'And there is none like unto Him.'),
 (6226,'Say: I seek refuge with the Lord of the Dawn'),
 (6227,'From the mischief of created things;'),
 (6228,'From the mischief of Darkness as it overspreads;'),
 (6229,'From the mischief of those who practise secret arts;'),
 (6230,'And from the mischief of the envious one as he practises envy.'),
 (6231,'Say: I seek refuge with the Lord and Cherisher of Mankind,'),
 (6232,'The King (or Ruler) of Mankind,'),
 (6233,'The god (or judge) of Mankind,-'),
 (6234,'From the mischief of the Whisperer (of Evil), who withdraws (after his whisper),-'),
 (6235,'(The same) who whispers into the hearts of Mankind,-'),
 (6236,'Among Jinns and among men.');
CREATE TABLE en_pickthall (verses_id INTEGER PRIMARY KEY, content TEXT);
INSERT INTO en_pickthall VALUES
 (1,'In the name of Allah, the Beneficent, the Merciful.'),
 (2,'Praise be to Allah, Lord of the Worlds,'),
 (3,'The Beneficent, the Merciful.'),
 (4,'Master of the Day of Judgment,'),
 (5,'Thee (alone) we worship; Thee (alone) we ask for help.'),
 (6,'Show us the straight path,'),
 (7,'The path of those whom Thou hast favoured; Not the (path) of those who earn Thine anger nor of those who go astray.'),
 (6222,'Say: He is Allah, the One!'),
 (6223,'Allah, the eternally Besought of all!'),
 (6224,'He begetteth not nor was begotten.'),
 (6225,'And there is none comparable unto Him.'),
 (6226,'Say: I seek refuge in the Lord of the Daybreak'),
 (6227,'From the evil of that which He created;'),
 (6228,'From the evil of the darkness when it is intense,'),
 (6229,'And from the evil of malignant witchcraft,'),
 (6230,'And from the evil of the envier when he envieth.'),
 (6231,'Say: I seek refuge in the Lord of mankind,'),
 (6232,'The King of mankind,'),
 (6233,'The god of mankind,'),
 (6234,'From the evil of the sneaking whisperer,'),
 (6235,'Who whispereth in the hearts of mankind,'),
 (6236,'Of the jinn and of mankind.');

-- Topic words for the translation search (table_word_suggestion of "en"): the word, then per
-- translation table the number of its verses whose text holds the word (as the search finds them).
CREATE TABLE en_words (word TEXT, en_yusufali INTEGER, en_pickthall INTEGER);
INSERT INTO en_words (word) VALUES ('Allah'),('Day'),('evil'),('Judgment'),('Lord'),('mankind'),('Merciful'),
 ('mischief'),('path'),('Praise'),('refuge'),('way'),('worship');
UPDATE en_words SET en_yusufali = (SELECT count(*) FROM en_yusufali WHERE content LIKE '%' || word || '%'),
 en_pickthall = (SELECT count(*) FROM en_pickthall WHERE content LIKE '%' || word || '%');
