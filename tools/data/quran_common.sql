-- The part of every Quran translation database (<code>.db) that does not depend on the language:
-- suras, paras, the Arabic verses. tools/build-db.sh builds <code>.db from this file followed by
-- quran_<code>.sql. Verse ids are the verse's number in the whole Quran (1..6236); only suras 1,
-- 112, 113 and 114 have their verses here.

-- Suras (getAllSuras, getSuraInfo, getSura, getSuraVersesStart). The name and meaning columns are
-- those a language's column_surah_name / column_surah_name_meaning name (localizedStrings.json).
-- is_makki: 1 revealed in Makkah, 0 in Madinah. verses_start: id of the sura's first verse.
CREATE TABLE sura (id INTEGER PRIMARY KEY, name_ara TEXT, name_en TEXT, meaning_en TEXT, name_bn TEXT, meaning_bn TEXT,
  verses_count INTEGER, is_makki INTEGER, verses_start INTEGER);
INSERT INTO sura VALUES
 (1,'الفاتحة','Al-Fatiha','The Opening','আল-ফাতিহা','সূচনা',7,1,1),
 (2,'البقرة','Al-Baqarah','The Cow','আল-বাকারা','গাভী',286,0,8),
 (3,'آل عمران','Al-Imran','The Family of Imran','আলে ইমরান','ইমরানের পরিবার',200,0,294),
 (4,'النساء','An-Nisa','The Women','আন-নিসা','নারী',176,0,494),
 (5,'المائدة','Al-Ma''idah','The Table Spread','আল-মায়িদা','খাদ্যপূর্ণ দস্তরখান',120,0,670),
 (6,'الأنعام','Al-An''am','The Cattle','আল-আনআম','গবাদি পশু',165,1,790),
 (7,'الأعراف','Al-A''raf','The Heights','আল-আরাফ','উঁচু স্থানসমূহ',206,1,955),
 (8,'الأنفال','Al-Anfal','The Spoils of War','আল-আনফাল','যুদ্ধলব্ধ সম্পদ',75,0,1161),
 (9,'التوبة','At-Tawbah','The Repentance','আত-তাওবা','তওবা',129,0,1236),
 (10,'يونس','Yunus','Jonah','ইউনুস','নবী ইউনুস',109,1,1365),
 (11,'هود','Hud','Hud','হুদ','নবী হুদ',123,1,1474),
 (12,'يوسف','Yusuf','Joseph','ইউসুফ','নবী ইউসুফ',111,1,1597),
 (13,'الرعد','Ar-Ra''d','The Thunder','আর-রাদ','বজ্রধ্বনি',43,0,1708),
 (14,'ابراهيم','Ibrahim','Abraham','ইবরাহীম','নবী ইবরাহীম',52,1,1751),
 (15,'الحجر','Al-Hijr','The Rocky Tract','আল-হিজর','পাথুরে উপত্যকা',99,1,1803),
 (16,'النحل','An-Nahl','The Bee','আন-নাহল','মৌমাছি',128,1,1902),
 (17,'الإسراء','Al-Isra','The Night Journey','বনী ইসরাঈল','ইসরাঈলের বংশধর',111,1,2030),
 (18,'الكهف','Al-Kahf','The Cave','আল-কাহফ','গুহা',110,1,2141),
 (19,'مريم','Maryam','Mary','মারইয়াম','মারইয়াম',98,1,2251),
 (20,'طه','Ta-Ha','Ta-Ha','ত্বা-হা','ত্বা-হা',135,1,2349),
 (21,'الأنبياء','Al-Anbiya','The Prophets','আল-আম্বিয়া','নবীগণ',112,1,2484),
 (22,'الحج','Al-Hajj','The Pilgrimage','আল-হাজ্জ','হজ',78,0,2596),
 (23,'المؤمنون','Al-Mu''minun','The Believers','আল-মুমিনূন','মুমিনগণ',118,1,2674),
 (24,'النور','An-Nur','The Light','আন-নূর','আলো',64,0,2792),
 (25,'الفرقان','Al-Furqan','The Criterion','আল-ফুরকান','সত্য-মিথ্যার মানদণ্ড',77,1,2856),
 (26,'الشعراء','Ash-Shu''ara','The Poets','আশ-শুআরা','কবিগণ',227,1,2933),
 (27,'النمل','An-Naml','The Ant','আন-নামল','পিপীলিকা',93,1,3160),
 (28,'القصص','Al-Qasas','The Stories','আল-কাসাস','কাহিনী',88,1,3253),
 (29,'العنكبوت','Al-Ankabut','The Spider','আল-আনকাবূত','মাকড়সা',69,1,3341),
 (30,'الروم','Ar-Rum','The Romans','আর-রূম','রোমানগণ',60,1,3410),
 (31,'لقمان','Luqman','Luqman','লুকমান','লুকমান',34,1,3470),
 (32,'السجدة','As-Sajdah','The Prostration','আস-সাজদা','সিজদা',30,1,3504),
 (33,'الأحزاب','Al-Ahzab','The Confederates','আল-আহযাব','সম্মিলিত বাহিনী',73,0,3534),
 (34,'سبإ','Saba','Sheba','সাবা','সাবা',54,1,3607),
 (35,'فاطر','Fatir','The Originator','ফাতির','সৃষ্টিকর্তা',45,1,3661),
 (36,'يس','Ya-Sin','Ya-Sin','ইয়াসীন','ইয়াসীন',83,1,3706),
 (37,'الصافات','As-Saffat','Those Ranged in Ranks','আস-সাফফাত','সারিবদ্ধ',182,1,3789),
 (38,'ص','Sad','The Letter Sad','সোয়াদ','সোয়াদ',88,1,3971),
 (39,'الزمر','Az-Zumar','The Groups','আয-যুমার','দলসমূহ',75,1,4059),
 (40,'غافر','Ghafir','The Forgiver','আল-মুমিন','ক্ষমাশীল',85,1,4134),
 (41,'فصلت','Fussilat','Explained in Detail','হা-মীম আস-সাজদা','সুস্পষ্ট বিবরণ',54,1,4219),
 (42,'الشورى','Ash-Shura','The Consultation','আশ-শূরা','পরামর্শ',53,1,4273),
 (43,'الزخرف','Az-Zukhruf','The Ornaments of Gold','আয-যুখরুফ','সোনার অলংকার',89,1,4326),
 (44,'الدخان','Ad-Dukhan','The Smoke','আদ-দুখান','ধোঁয়া',59,1,4415),
 (45,'الجاثية','Al-Jathiyah','The Kneeling','আল-জাসিয়া','নতজানু',37,1,4474),
 (46,'الأحقاف','Al-Ahqaf','The Sand Dunes','আল-আহকাফ','বালুর পাহাড়',35,1,4511),
 (47,'محمد','Muhammad','Muhammad','মুহাম্মাদ','মুহাম্মাদ',38,0,4546),
 (48,'الفتح','Al-Fath','The Victory','আল-ফাতহ','বিজয়',29,0,4584),
 (49,'الحجرات','Al-Hujurat','The Private Apartments','আল-হুজুরাত','কক্ষসমূহ',18,0,4613),
 (50,'ق','Qaf','The Letter Qaf','ক্বাফ','ক্বাফ',45,1,4631),
 (51,'الذاريات','Adh-Dhariyat','The Winnowing Winds','আয-যারিয়াত','বিক্ষেপকারী বাতাস',60,1,4676),
 (52,'الطور','At-Tur','The Mount','আত-তূর','তূর পাহাড়',49,1,4736),
 (53,'النجم','An-Najm','The Star','আন-নাজম','তারা',62,1,4785),
 (54,'القمر','Al-Qamar','The Moon','আল-কামার','চাঁদ',55,1,4847),
 (55,'الرحمن','Ar-Rahman','The Most Merciful','আর-রহমান','পরম করুণাময়',78,0,4902),
 (56,'الواقعة','Al-Waqi''ah','The Inevitable','আল-ওয়াকিয়া','অবশ্যম্ভাবী ঘটনা',96,1,4980),
 (57,'الحديد','Al-Hadid','The Iron','আল-হাদীদ','লোহা',29,0,5076),
 (58,'المجادلة','Al-Mujadila','The Pleading Woman','আল-মুজাদালা','বিতর্ককারিণী',22,0,5105),
 (59,'الحشر','Al-Hashr','The Exile','আল-হাশর','সমাবেশ',24,0,5127),
 (60,'الممتحنة','Al-Mumtahanah','She Who Is Examined','আল-মুমতাহিনা','পরীক্ষিতা নারী',13,0,5151),
 (61,'الصف','As-Saff','The Ranks','আস-সফ','সারি',14,0,5164),
 (62,'الجمعة','Al-Jumu''ah','Friday','আল-জুমুআ','জুমআর দিন',11,0,5178),
 (63,'المنافقون','Al-Munafiqun','The Hypocrites','আল-মুনাফিকূন','মুনাফিকগণ',11,0,5189),
 (64,'التغابن','At-Taghabun','Mutual Disillusion','আত-তাগাবুন','লাভ-লোকসান',18,0,5200),
 (65,'الطلاق','At-Talaq','Divorce','আত-তালাক','তালাক',12,0,5218),
 (66,'التحريم','At-Tahrim','The Prohibition','আত-তাহরীম','নিষিদ্ধকরণ',12,0,5230),
 (67,'الملك','Al-Mulk','The Sovereignty','আল-মুলক','সার্বভৌমত্ব',30,1,5242),
 (68,'القلم','Al-Qalam','The Pen','আল-কলম','কলম',52,1,5272),
 (69,'الحاقة','Al-Haqqah','The Reality','আল-হাক্কাহ','সুনিশ্চিত সত্য',52,1,5324),
 (70,'المعارج','Al-Ma''arij','The Ascending Stairways','আল-মাআরিজ','ঊর্ধ্বগমনের সোপান',44,1,5376),
 (71,'نوح','Nuh','Noah','নূহ','নবী নূহ',28,1,5420),
 (72,'الجن','Al-Jinn','The Jinn','আল-জিন','জিন',28,1,5448),
 (73,'المزمل','Al-Muzzammil','The Enshrouded One','আল-মুযযাম্মিল','বস্ত্রাবৃত',20,1,5476),
 (74,'المدثر','Al-Muddaththir','The Cloaked One','আল-মুদ্দাসসির','চাদরাবৃত',56,1,5496),
 (75,'القيامة','Al-Qiyamah','The Resurrection','আল-কিয়ামাহ','কিয়ামত',40,1,5552),
 (76,'الانسان','Al-Insan','Man','আদ-দাহর','মানুষ',31,0,5592),
 (77,'المرسلات','Al-Mursalat','Those Sent Forth','আল-মুরসালাত','প্রেরিতগণ',50,1,5623),
 (78,'النبإ','An-Naba','The Tidings','আন-নাবা','মহাসংবাদ',40,1,5673),
 (79,'النازعات','An-Nazi''at','Those Who Pull Out','আন-নাযিআত','উৎপাটনকারী',46,1,5713),
 (80,'عبس','Abasa','He Frowned','আবাসা','ভ্রূকুটি করলেন',42,1,5759),
 (81,'التكوير','At-Takwir','The Folding Up','আত-তাকভীর','গুটিয়ে নেওয়া',29,1,5801),
 (82,'الإنفطار','Al-Infitar','The Cleaving','আল-ইনফিতার','বিদীর্ণ হওয়া',19,1,5830),
 (83,'المطففين','Al-Mutaffifin','The Defrauders','আল-মুতাফফিফীন','মাপে কম দানকারী',36,1,5849),
 (84,'الإنشقاق','Al-Inshiqaq','The Splitting Open','আল-ইনশিকাক','ফেটে যাওয়া',25,1,5885),
 (85,'البروج','Al-Buruj','The Constellations','আল-বুরূজ','নক্ষত্রপুঞ্জ',22,1,5910),
 (86,'الطارق','At-Tariq','The Night Comer','আত-তারিক','রাতের আগন্তুক',17,1,5932),
 (87,'الأعلى','Al-A''la','The Most High','আল-আলা','সর্বোচ্চ',19,1,5949),
 (88,'الغاشية','Al-Ghashiyah','The Overwhelming','আল-গাশিয়াহ','আচ্ছন্নকারী',26,1,5968),
 (89,'الفجر','Al-Fajr','The Dawn','আল-ফাজর','ভোর',30,1,5994),
 (90,'البلد','Al-Balad','The City','আল-বালাদ','নগর',20,1,6024),
 (91,'الشمس','Ash-Shams','The Sun','আশ-শামস','সূর্য',15,1,6044),
 (92,'الليل','Al-Layl','The Night','আল-লাইল','রাত',21,1,6059),
 (93,'الضحى','Ad-Duha','The Morning Hours','আদ-দুহা','পূর্বাহ্ন',11,1,6080),
 (94,'الشرح','Ash-Sharh','The Relief','আলাম নাশরাহ','বক্ষ প্রশস্তকরণ',8,1,6091),
 (95,'التين','At-Tin','The Fig','আত-তীন','ডুমুর',8,1,6099),
 (96,'العلق','Al-Alaq','The Clinging Clot','আল-আলাক','জমাট রক্ত',19,1,6107),
 (97,'القدر','Al-Qadr','The Power','আল-কদর','মহিমান্বিত রাত',5,1,6126),
 (98,'البينة','Al-Bayyinah','The Clear Proof','আল-বাইয়্যিনাহ','সুস্পষ্ট প্রমাণ',8,0,6131),
 (99,'الزلزلة','Az-Zalzalah','The Earthquake','আয-যিলযাল','ভূমিকম্প',8,0,6139),
 (100,'العاديات','Al-Adiyat','The Chargers','আল-আদিয়াত','অভিযানকারী অশ্বদল',11,1,6147),
 (101,'القارعة','Al-Qari''ah','The Calamity','আল-কারিআহ','মহাবিপদ',11,1,6158),
 (102,'التكاثر','At-Takathur','Rivalry in Increase','আত-তাকাসুর','প্রাচুর্যের প্রতিযোগিতা',8,1,6169),
 (103,'العصر','Al-Asr','The Time','আল-আসর','সময়',3,1,6177),
 (104,'الهمزة','Al-Humazah','The Slanderer','আল-হুমাযাহ','পরনিন্দাকারী',9,1,6180),
 (105,'الفيل','Al-Fil','The Elephant','আল-ফীল','হাতি',5,1,6189),
 (106,'قريش','Quraysh','Quraysh','কুরাইশ','কুরাইশ',4,1,6194),
 (107,'الماعون','Al-Ma''un','Small Kindnesses','আল-মাউন','সাহায্য-সামগ্রী',7,1,6198),
 (108,'الكوثر','Al-Kawthar','Abundance','আল-কাওসার','প্রাচুর্য',3,1,6205),
 (109,'الكافرون','Al-Kafirun','The Disbelievers','আল-কাফিরূন','অবিশ্বাসীগণ',6,1,6208),
 (110,'النصر','An-Nasr','The Help','আন-নাসর','সাহায্য',3,0,6214),
 (111,'المسد','Al-Masad','The Palm Fibre','আল-লাহাব','খেজুর আঁশের রশি',5,1,6217),
 (112,'الإخلاص','Al-Ikhlas','Sincerity','আল-ইখলাস','একনিষ্ঠতা',4,1,6222),
 (113,'الفلق','Al-Falaq','The Daybreak','আল-ফালাক','প্রভাত',5,1,6226),
 (114,'الناس','An-Nas','Mankind','আন-নাস','মানবজাতি',6,1,6231);

-- Paras (getChapters): Arabic opening words, para number, sura and verse id where it starts.
CREATE TABLE chapter (title_ar TEXT, chapter_no INTEGER, sura_id INTEGER, cumulative_verse_no INTEGER);
INSERT INTO chapter VALUES
 ('الم',1,1,1),('سيقول',2,2,149),('تلك الرسل',3,2,260),('لن تنالوا',4,3,386),('والمحصنات',5,4,517),
 ('لا يحب الله',6,4,641),('وإذا سمعوا',7,5,751),('ولو أننا',8,6,900),('قال الملأ',9,7,1042),('واعلموا',10,8,1201),
 ('يعتذرون',11,9,1328),('وما من دابة',12,11,1479),('وما أبرئ',13,12,1649),('ربما',14,15,1803),('سبحان الذي',15,17,2030),
 ('قال ألم',16,18,2215),('اقترب للناس',17,21,2484),('قد أفلح',18,23,2674),('وقال الذين',19,25,2876),('أمن خلق',20,27,3215),
 ('اتل ما أوحي',21,29,3386),('ومن يقنت',22,33,3564),('وما لي',23,36,3733),('فمن أظلم',24,39,4090),('إليه يرد',25,41,4265),
 ('حم',26,46,4511),('قال فما خطبكم',27,51,4706),('قد سمع الله',28,58,5105),('تبارك الذي',29,67,5242),('عم',30,78,5673);

-- Arabic verses. verse_id: number within the sura; para_no: the para it is in.
CREATE TABLE verses (id INTEGER PRIMARY KEY, sura_id INTEGER, verse_id INTEGER, para_no INTEGER,
  modified_content TEXT, special_chars TEXT DEFAULT '', bookmark INTEGER DEFAULT 0);
INSERT INTO verses (id, sura_id, verse_id, para_no, modified_content) VALUES
 (1,1,1,1,'بِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ'),
 (2,1,2,1,'الْحَمْدُ لِلَّهِ رَبِّ الْعَالَمِينَ'),
 (3,1,3,1,'الرَّحْمَٰنِ الرَّحِيمِ'),
 (4,1,4,1,'مَالِكِ يَوْمِ الدِّينِ'),
 (5,1,5,1,'إِيَّاكَ نَعْبُدُ وَإِيَّاكَ نَسْتَعِينُ'),
 (6,1,6,1,'اهْدِنَا الصِّرَاطَ الْمُسْتَقِيمَ'),
 (7,1,7,1,'صِرَاطَ الَّذِينَ أَنْعَمْتَ عَلَيْهِمْ غَيْرِ الْمَغْضُوبِ عَلَيْهِمْ وَلَا الضَّالِّينَ'),
 (6222,112,1,30,'قُلْ هُوَ اللَّهُ أَحَدٌ'),
 (6223,112,2,30,'اللَّهُ الصَّمَدُ'),
 (6224,112,3,30,'لَمْ يَلِدْ وَلَمْ يُولَدْ'),
 (6225,112,4,30,'وَلَمْ يَكُنْ لَهُ كُفُوًا أَحَدٌ'),
 (6226,113,1,30,'قُلْ أَعُوذُ بِرَبِّ الْفَلَقِ'),
 (6227,113,2,30,'مِنْ شَرِّ مَا خَلَقَ'),
 (6228,113,3,30,'وَمِنْ شَرِّ غَاسِقٍ إِذَا وَقَبَ'),
 (6229,113,4,30,'وَمِنْ شَرِّ النَّفَّاثَاتِ فِي الْعُقَدِ'),
 (6230,113,5,30,'وَمِنْ شَرِّ حَاسِدٍ إِذَا حَسَدَ'),
 (6231,114,1,30,'قُلْ أَعُوذُ بِرَبِّ النَّاسِ'),
 (6232,114,2,30,'مَلِكِ النَّاسِ'),
 (6233,114,3,30,'إِلَٰهِ النَّاسِ'),
 (6234,114,4,30,'مِنْ شَرِّ الْوَسْوَاسِ الْخَنَّاسِ'),
 (6235,114,5,30,'الَّذِي يُوَسْوِسُ فِي صُدُورِ النَّاسِ'),
 (6236,114,6,30,'مِنَ الْجِنَّةِ وَالنَّاسِ');

-- The same verses without vowel marks, for the Arabic search, and their words.
CREATE TABLE verses_plain (id INTEGER PRIMARY KEY, sura_id INTEGER, modified_content TEXT,
  special_chars TEXT DEFAULT '', bookmark INTEGER DEFAULT 0);
INSERT INTO verses_plain (id, sura_id, modified_content) VALUES
 (1,1,'بسم الله الرحمن الرحيم'),(2,1,'الحمد لله رب العالمين'),(3,1,'الرحمن الرحيم'),(4,1,'مالك يوم الدين'),
 (5,1,'إياك نعبد وإياك نستعين'),(6,1,'اهدنا الصراط المستقيم'),
 (7,1,'صراط الذين أنعمت عليهم غير المغضوب عليهم ولا الضالين'),
 (6222,112,'قل هو الله أحد'),(6223,112,'الله الصمد'),(6224,112,'لم يلد ولم يولد'),(6225,112,'ولم يكن له كفوا أحد'),
 (6226,113,'قل أعوذ برب الفلق'),(6227,113,'من شر ما خلق'),(6228,113,'ومن شر غاسق إذا وقب'),
 (6229,113,'ومن شر النفاثات في العقد'),(6230,113,'ومن شر حاسد إذا حسد'),
 (6231,114,'قل أعوذ برب الناس'),(6232,114,'ملك الناس'),(6233,114,'إله الناس'),(6234,114,'من شر الوسواس الخناس'),
 (6235,114,'الذي يوسوس في صدور الناس'),(6236,114,'من الجنة والناس');
CREATE TABLE verses_plain_words (word TEXT);
WITH RECURSIVE split(word, rest) AS (
  SELECT '', modified_content || ' ' FROM verses_plain
  UNION ALL SELECT substr(rest, 1, instr(rest, ' ') - 1), substr(rest, instr(rest, ' ') + 1) FROM split WHERE rest <> '')
INSERT INTO verses_plain_words SELECT DISTINCT word FROM split WHERE word <> '' ORDER BY word;

-- Every language's translators (buildTranslatorList looks a table name up in whichever database is
-- open, so a language can be chosen before its own database is there). Same rows in salat.sql.
CREATE TABLE translator_detail (serial INTEGER PRIMARY KEY, lang_code TEXT, table_name TEXT, translator TEXT, language TEXT);
INSERT INTO translator_detail VALUES
 (1,'bn','bn_translation','সহজ বাংলা অনুবাদ','বাংলা'),
 (2,'en','en_yusufali','Abdullah Yusuf Ali','English'),
 (3,'en','en_pickthall','Marmaduke Pickthall','English');

-- Notes on suras and verses (Bangla; rows in quran_bn.sql). ayat_no 0: about the whole sura.
-- detail_type: N naming, S occasion of revelation, B explanation, T footnote (tika_text: the word
-- of the translation it explains), J link to the passage before, M principle; a row may carry several letters.
CREATE TABLE bn_detail (sura_no INTEGER, ayat_no INTEGER, detail_type TEXT, tika_text TEXT, detail_text TEXT);
