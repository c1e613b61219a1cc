-- salat.db (src/main/assets/salat.db), built by tools/build-db.sh.
-- The tables and columns that DatabaseManager reads. Where it reads a column by position
-- (SELECT * then getString(n)) the order below is that order; keep it.

-- Countries. Read by position: 0 id, 1 country_code, 2 country_name (searchCountries); the rest by
-- name (loadPrayerSettings). zone: hours from UTC, '' = pick from multiple_timezones. calc_method:
-- a name that PrayerUtils.applyCalcMethod knows. dst 'yes' opens the DST dialog. Offsets in minutes.
CREATE TABLE all_countries (id INTEGER PRIMARY KEY, country_code TEXT, country_name TEXT, verification TEXT,
  zone TEXT, calc_method TEXT, dst TEXT, fajr TEXT, sunrise TEXT, dhuhr TEXT, asr TEXT, magrib TEXT, isha TEXT);
INSERT INTO all_countries VALUES
 (1,'BD','Bangladesh','new','6','Karachi','','0','0','0','0','0','0'),
 (2,'IN','India','new','5.5','Karachi','','0','0','0','0','0','0'),
 (3,'PK','Pakistan','new','5','Karachi','','0','0','0','0','0','0'),
 (4,'SA','Saudi Arabia','new','3','Makkah','','0','0','0','0','0','0'),
 (5,'AE','United Arab Emirates','new','4','UAE','','0','0','0','0','0','0'),
 (6,'QA','Qatar','new','3','Qatar','','0','0','0','0','0','0'),
 (7,'OM','Oman','new','4','Oman','','0','0','0','0','0','0'),
 (8,'EG','Egypt','new','2','Egypt','','0','0','0','0','0','0'),
 (9,'MY','Malaysia','new','8','MUIS','','0','0','0','0','0','0'),
 (10,'ID','Indonesia','new','','MUIS','','0','0','0','0','0','0'),
 (11,'TH','Thailand','new','7','MWL','','0','0','0','0','0','0'),
 (12,'GB','United Kingdom','new','0','MWL','yes','0','0','0','0','0','0'),
 (13,'FR','France','new','1','France','yes','0','0','0','0','0','0'),
 (14,'US','United States','new','','ISNA','yes','0','0','0','0','0','0');

-- Country time zones for countries whose zone is ''. timezone: hours from UTC.
CREATE TABLE multiple_timezones (id INTEGER PRIMARY KEY, country_code TEXT, abbreviation_name TEXT, timezone TEXT);
INSERT INTO multiple_timezones VALUES
 (1,'US','Eastern Time','-5'),(2,'US','Central Time','-6'),(3,'US','Mountain Time','-7'),
 (4,'US','Pacific Time','-8'),(5,'US','Alaska Time','-9'),(6,'US','Hawaii Time','-10'),
 (7,'ID','Western Indonesia Time','7'),(8,'ID','Central Indonesia Time','8'),(9,'ID','Eastern Indonesia Time','9');

-- Cities of all countries (searchCities), coordinates in degrees.
CREATE TABLE all_cities (id INTEGER PRIMARY KEY, country_code TEXT, place_name TEXT, lat REAL, lng REAL);
INSERT INTO all_cities VALUES
 (1,'BD','Dhaka',23.7104,90.4074),(2,'BD','Chittagong',22.3569,91.7832),(3,'BD','Sylhet',24.8949,91.8687),
 (4,'BD','Rajshahi',24.3745,88.6042),(5,'BD','Khulna',22.8456,89.5403),
 (6,'IN','Delhi',28.6139,77.2090),(7,'IN','Kolkata',22.5726,88.3639),(8,'IN','Mumbai',19.0760,72.8777),
 (9,'PK','Karachi',24.8607,67.0011),(10,'PK','Lahore',31.5204,74.3587),
 (11,'SA','Makkah',21.4225,39.8262),(12,'SA','Madinah',24.5247,39.5692),(13,'SA','Riyadh',24.7136,46.6753),
 (14,'AE','Dubai',25.2048,55.2708),(15,'QA','Doha',25.2854,51.5310),(16,'OM','Muscat',23.5880,58.3829),
 (17,'EG','Cairo',30.0444,31.2357),(18,'MY','Kuala Lumpur',3.1390,101.6869),
 (19,'ID','Jakarta',-6.2088,106.8456),(20,'ID','Makassar',-5.1477,119.4327),
 (21,'TH','Bangkok',13.7563,100.5018),(22,'GB','London',51.5074,-0.1278),(23,'GB','Birmingham',52.4862,-1.8904),
 (24,'FR','Paris',48.8566,2.3522),(25,'US','New York',40.7128,-74.0060),(26,'US','Chicago',41.8781,-87.6298),
 (27,'US','Los Angeles',34.0522,-118.2437);

-- Bangladesh cities with Bangla names (searchCities for BD when the language is bn).
CREATE TABLE bd_cities (id INTEGER PRIMARY KEY, place_name TEXT, place_name_eng TEXT, division_id INTEGER, lat REAL, lng REAL);
INSERT INTO bd_cities VALUES
 (1,'ঢাকা','Dhaka',1,23.7104,90.4074),(2,'ময়মনসিংহ','Mymensingh',8,24.7471,90.4203),
 (3,'চট্টগ্রাম','Chittagong',2,22.3569,91.7832),(4,'কক্সবাজার','Cox''s Bazar',2,21.4272,92.0058),
 (5,'রাজশাহী','Rajshahi',3,24.3745,88.6042),(6,'খুলনা','Khulna',4,22.8456,89.5403),
 (7,'বরিশাল','Barisal',5,22.7010,90.3535),(8,'সিলেট','Sylhet',6,24.8949,91.8687),
 (9,'রংপুর','Rangpur',7,25.7439,89.2752);

-- Ramadan time table (TimeTableActivity, HomeActivity).
CREATE TABLE Division (division_id INTEGER PRIMARY KEY, division TEXT);
INSERT INTO Division VALUES (1,'ঢাকা'),(2,'চট্টগ্রাম'),(3,'রাজশাহী'),(4,'খুলনা'),(5,'বরিশাল'),(6,'সিলেট'),(7,'রংপুর'),(8,'ময়মনসিংহ');

-- sahri/iftar: minutes from the Dhaka times in `time`; plus_minus '+' = that much earlier, '-' = later.
-- Means over Ramadan 1437 of the difference in dawn (18 deg) and sunset from Dhaka. Row 1 is Dhaka.
CREATE TABLE district (id INTEGER PRIMARY KEY, division_id INTEGER, city TEXT, sahri TEXT, iftar TEXT, plus_minus TEXT);
INSERT INTO district VALUES
 (1,1,'ঢাকা','0','0','+'),(2,2,'চট্টগ্রাম','1','8','+'),(3,6,'সিলেট','10','3','+'),
 (4,3,'রাজশাহী','5','9','-'),(5,4,'খুলনা','6','2','-');

-- Ramadan 1437 (7 June - 6 July 2016) for Dhaka (23.7104 N, 90.4074 E, UTC+6): sahri ends at dawn
-- (sun 18 deg below the horizon), iftar at sunset; 12-hour "H:MM". id = day of Ramadan + 1.
CREATE TABLE time (id INTEGER PRIMARY KEY, date TEXT, sahri TEXT, iftar TEXT);
INSERT INTO time VALUES
 (2,'07 June, Tuesday','3:44','6:44'),(3,'08 June, Wednesday','3:44','6:44'),(4,'09 June, Thursday','3:43','6:45'),
 (5,'10 June, Friday','3:43','6:45'),(6,'11 June, Saturday','3:43','6:45'),(7,'12 June, Sunday','3:43','6:46'),
 (8,'13 June, Monday','3:43','6:46'),(9,'14 June, Tuesday','3:43','6:46'),(10,'15 June, Wednesday','3:44','6:47'),
 (11,'16 June, Thursday','3:44','6:47'),(12,'17 June, Friday','3:44','6:47'),(13,'18 June, Saturday','3:44','6:47'),
 (14,'19 June, Sunday','3:44','6:48'),(15,'20 June, Monday','3:44','6:48'),(16,'21 June, Tuesday','3:44','6:48'),
 (17,'22 June, Wednesday','3:45','6:48'),(18,'23 June, Thursday','3:45','6:49'),(19,'24 June, Friday','3:45','6:49'),
 (20,'25 June, Saturday','3:46','6:49'),(21,'26 June, Sunday','3:46','6:49'),(22,'27 June, Monday','3:46','6:49'),
 (23,'28 June, Tuesday','3:47','6:49'),(24,'29 June, Wednesday','3:47','6:49'),(25,'30 June, Thursday','3:47','6:49'),
 (26,'01 July, Friday','3:48','6:49'),(27,'02 July, Saturday','3:48','6:49'),(28,'03 July, Sunday','3:49','6:49'),
 (29,'04 July, Monday','3:49','6:49'),(30,'05 July, Tuesday','3:50','6:49'),(31,'06 July, Wednesday','3:50','6:49');

-- The twelve rows of the prayer-times screen, in the order PrayerTimesActivity builds its times
-- (valueList2). By position: 0 id, 1 name (alarm key), 2 count (id of the namaj_info row to open),
-- 3 active (1 = highlighted); then per language title, title_er (the name inside a sentence, e.g.
-- "<title_er> alarm"; Bangla genitive) and ends_with (shown after the title).
CREATE TABLE namaj_list (id INTEGER PRIMARY KEY, name TEXT, count INTEGER, active INTEGER,
  title_bn TEXT, title_en TEXT, title_er_bn TEXT, title_er_en TEXT, ends_with_bn TEXT, ends_with_en TEXT);
INSERT INTO namaj_list VALUES
 (1,'sahri',1,0,'সাহরি','Sahri','সাহরির','Sahri','শেষ','ends'),
 (2,'fajr',1,1,'ফজর','Fajr','ফজরের','Fajr','শুরু','begins'),
 (3,'sunrise',1,0,'ফজর','Fajr','ফজরের','Fajr','শেষ','ends'),
 (4,'ishraq',7,0,'ইশরাক','Ishraq','ইশরাকের','Ishraq','শুরু','begins'),
 (5,'chasht',7,0,'চাশত','Duha','চাশতের','Duha','শেষ','ends'),
 (6,'makruh',6,0,'নিষিদ্ধ সময়','Forbidden time','নিষিদ্ধ সময়ের','Forbidden time','শুরু','begins'),
 (7,'juhr',2,1,'যোহর','Dhuhr','যোহরের','Dhuhr','শুরু','begins'),
 (8,'asar',3,1,'আসর','Asr','আসরের','Asr','শুরু (হানাফী)','begins (Hanafi)'),
 (9,'asar_shafii',3,0,'আসর','Asr','আসরের','Asr','শুরু (শাফেয়ী)','begins (Shafi''i)'),
 (10,'sunset',6,0,'সূর্যাস্ত','Sunset','সূর্যাস্তের','Sunset','',''),
 (11,'magrib',4,1,'মাগরিব ও ইফতার','Maghrib and iftar','মাগরিব ও ইফতারের','Maghrib and iftar','শুরু','begin'),
 (12,'isha',5,1,'ইশা','Isha','ইশার','Isha','শুরু','begins');

-- Times and virtues of the prayers (NamajInfoActivity, Bangla only). By position: 0 id, 1 wakt,
-- 2 fajayel. Text before the first ':' or 'ঃ' is the row's heading. An empty fajayel hides the row.
CREATE TABLE namaj_info (id INTEGER PRIMARY KEY, wakt TEXT, fajayel TEXT, position INTEGER);
INSERT INTO namaj_info VALUES
 (1,'ফজরঃ সুবহে সাদিক থেকে সূর্যোদয়ের আগ পর্যন্ত।','ফজরঃ যে ব্যক্তি ফজরের নামাজ আদায় করে, সে আল্লাহর জিম্মায় থাকে। (সহীহ মুসলিম)',1),
 (7,'ইশরাক ও চাশতঃ সূর্যোদয়ের পনেরো-বিশ মিনিট পর থেকে ঠিক দুপুরের আগ পর্যন্ত।','',2),
 (2,'যোহরঃ সূর্য পশ্চিমে হেলে পড়ার পর থেকে কোনো বস্তুর ছায়া (মূল ছায়া বাদে) তার দ্বিগুণ হওয়া পর্যন্ত।','যোহরঃ যে ব্যক্তি যোহরের আগে চার রাকাত ও পরে চার রাকাত নিয়মিত আদায় করে, আল্লাহ তার জন্য জাহান্নাম হারাম করে দেন। (তিরমিযী, আবু দাউদ)',3),
 (3,'আসরঃ যোহরের ওয়াক্ত শেষ হওয়ার পর থেকে সূর্যাস্তের আগ পর্যন্ত। সূর্য হলুদ হয়ে যাওয়ার পর দেরি করা মাকরুহ।','আসরঃ যে ব্যক্তি দুই শীতল সময়ের নামাজ (ফজর ও আসর) আদায় করে, সে জান্নাতে প্রবেশ করবে। (সহীহ বুখারী, সহীহ মুসলিম)',4),
 (4,'মাগরিবঃ সূর্যাস্তের পর থেকে পশ্চিম আকাশের শুভ্র আভা মিলিয়ে যাওয়া পর্যন্ত।','',5),
 (5,'ইশাঃ মাগরিবের ওয়াক্ত শেষ হওয়ার পর থেকে সুবহে সাদিকের আগ পর্যন্ত।','ইশাঃ যে ব্যক্তি জামাতের সাথে ইশার নামাজ আদায় করে, সে যেন অর্ধেক রাত নামাজে কাটাল; আর যে ফজরও জামাতের সাথে আদায় করে, সে যেন সারা রাত নামাজে কাটাল। (সহীহ মুসলিম)',6),
 (6,'নিষিদ্ধ সময়ঃ সূর্যোদয়ের সময়, ঠিক দুপুরে এবং সূর্যাস্তের সময় নামাজ আদায় করা নিষেধ। (সহীহ মুসলিম)','',7);

-- Prayer guide (NamajShikkhaActivity, Bangla only). categories by position: 0 id, 1 title.
-- namaj_shikkha.meaning is HTML, or the marker namaj_info_wakt / namaj_info that shows namaj_info.
CREATE TABLE categories (id INTEGER PRIMARY KEY, title TEXT, position INTEGER);
INSERT INTO categories VALUES (1,'নামাজের ওয়াক্ত',1),(2,'নামাজের ফজিলত',2),(3,'অজু',3);
CREATE TABLE namaj_shikkha (id INTEGER PRIMARY KEY, cat_id INTEGER, title TEXT, meaning TEXT, source TEXT);
INSERT INTO namaj_shikkha VALUES
 (1,1,'নামাজের ওয়াক্ত','namaj_info_wakt',''),
 (2,2,'নামাজের ফজিলত','namaj_info',''),
 (3,3,'অজুর ফরজ','<b>অজুর ফরজ চারটি:</b><br/>১. পুরো মুখমণ্ডল ধোয়া।<br/>২. দুই হাত কনুইসহ ধোয়া।<br/>৩. মাথা মাসেহ করা।<br/>৪. দুই পা টাখনুসহ ধোয়া।','সূরা আল-মায়িদা, আয়াত ৬');

-- Ramadan duas (com.melvolio.salattime.DuaActivity). By position: 0 id, 1 title, 2 arabic,
-- 3 transliteration, 4 meaning, 5 source, 6 note, 7 extra (audio name: res/raw or duatos/<extra>.mp3).
CREATE TABLE duas_ramadan (id INTEGER PRIMARY KEY, title TEXT, arabic TEXT, transliteration TEXT, meaning TEXT,
  source TEXT, note TEXT, extra TEXT);
INSERT INTO duas_ramadan VALUES
 (1,'নতুন চাঁদ দেখার দোয়া','اللَّهُمَّ أَهِلَّهُ عَلَيْنَا بِالْيُمْنِ وَالْإِيمَانِ، وَالسَّلَامَةِ وَالْإِسْلَامِ، رَبِّي وَرَبُّكَ اللَّهُ',
  'আল্লাহুম্মা আহিল্লাহু আলাইনা বিল ইউমনি ওয়াল ঈমানি ওয়াস সালামাতি ওয়াল ইসলাম, রাব্বী ওয়া রাব্বুকাল্লাহ',
  'হে আল্লাহ! এই চাঁদকে আমাদের জন্য বরকত, ঈমান, নিরাপত্তা ও ইসলামের সাথে উদিত করো। (হে চাঁদ!) আমার ও তোমার রব আল্লাহ।',
  'তিরমিযী ৩৪৫১','','new_moon'),
 (2,'ইফতারের দোয়া','ذَهَبَ الظَّمَأُ، وَابْتَلَّتِ الْعُرُوقُ، وَثَبَتَ الْأَجْرُ إِنْ شَاءَ اللَّهُ',
  'যাহাবায যামাউ ওয়াবতাল্লাতিল উরূকু ওয়া সাবাতাল আজরু ইনশাআল্লাহ',
  'পিপাসা দূর হয়েছে, শিরাগুলো সিক্ত হয়েছে এবং আল্লাহ চাইলে প্রতিদান নির্ধারিত হয়েছে।',
  'আবু দাউদ ২৩৫৭','রাসূলুল্লাহ (সা.) ইফতার করার পর এই দোয়া পড়তেন।','iftar'),
 (3,'ইফতার করানো ব্যক্তির জন্য দোয়া','أَفْطَرَ عِنْدَكُمُ الصَّائِمُونَ، وَأَكَلَ طَعَامَكُمُ الْأَبْرَارُ، وَصَلَّتْ عَلَيْكُمُ الْمَلَائِكَةُ',
  'আফতারা ইনদাকুমুস সায়িমূন, ওয়া আকালা তা''আমাকুমুল আবরার, ওয়া সাল্লাত আলাইকুমুল মালাইকাহ',
  'রোজাদারগণ তোমাদের কাছে ইফতার করুক, সৎকর্মশীলরা তোমাদের খাবার খাক এবং ফেরেশতারা তোমাদের জন্য দোয়া করুক।',
  'আবু দাউদ ৩৮৫৪','',''),
 (4,'শবে কদরের দোয়া','اللَّهُمَّ إِنَّكَ عَفُوٌّ تُحِبُّ الْعَفْوَ فَاعْفُ عَنِّي',
  'আল্লাহুম্মা ইন্নাকা আফুউউন তুহিব্বুল আফওয়া ফা''ফু আন্নী',
  'হে আল্লাহ! তুমি ক্ষমাশীল, ক্ষমা করতে ভালোবাসো; অতএব আমাকে ক্ষমা করো।',
  'তিরমিযী ৩৫১৩','আয়েশা (রা.) কদরের রাতে কী বলবেন জানতে চাইলে রাসূলুল্লাহ (সা.) এই দোয়া শিখিয়ে দেন।','laylatul_qadr');

-- Dua browser (com.melvolio.dua), one pair of tables per language code: dua_categories_<code>,
-- dua_details_<code> (the _en ones stand in for a code that has none). dua_details by position:
-- 0 id, 1 cat_id, 2 title, 3 arabic, 4 transliteration, 5 meaning, 6 source, 7 note, 8 extra (audio).
CREATE TABLE dua_categories_en (id INTEGER PRIMARY KEY, title TEXT, position INTEGER);
INSERT INTO dua_categories_en VALUES (1,'Eating',1),(2,'Sleeping and waking',2),(3,'Leaving home',3);
CREATE TABLE dua_categories_bn (id INTEGER PRIMARY KEY, title TEXT, position INTEGER);
INSERT INTO dua_categories_bn VALUES (1,'খাওয়া',1),(2,'ঘুম ও জাগরণ',2),(3,'ঘর থেকে বের হওয়া',3);
CREATE TABLE dua_details_en (id INTEGER PRIMARY KEY, cat_id INTEGER, title TEXT, arabic TEXT, transliteration TEXT,
  meaning TEXT, source TEXT, note TEXT, extra TEXT);
INSERT INTO dua_details_en VALUES
 (1,1,'Before eating','بِسْمِ اللَّهِ','Bismillah','In the name of Allah.','Abu Dawud 3767; Tirmidhi 1858',
  'If one forgets at the start, he says: Bismillahi awwalahu wa akhirahu (In the name of Allah at its beginning and at its end).','eating_start'),
 (2,1,'After eating','الْحَمْدُ لِلَّهِ الَّذِي أَطْعَمَنِي هَذَا، وَرَزَقَنِيهِ مِنْ غَيْرِ حَوْلٍ مِنِّي وَلَا قُوَّةٍ',
  'Alhamdu lillahil-ladhi at''amani hadha wa razaqanihi min ghayri hawlin minni wa la quwwah',
  'All praise is for Allah who fed me this and provided it for me without any might or power from myself.',
  'Abu Dawud 4023; Tirmidhi 3458','Whoever says it after eating, his past sins are forgiven.',''),
 (3,2,'Before sleeping','بِاسْمِكَ اللَّهُمَّ أَمُوتُ وَأَحْيَا','Bismika Allahumma amutu wa ahya',
  'In Your name, O Allah, I die and I live.','Bukhari 6324','','sleep'),
 (4,2,'On waking up','الْحَمْدُ لِلَّهِ الَّذِي أَحْيَانَا بَعْدَ مَا أَمَاتَنَا وَإِلَيْهِ النُّشُورُ',
  'Alhamdu lillahil-ladhi ahyana ba''da ma amatana wa ilayhin-nushur',
  'All praise is for Allah who gave us life after He had caused us to die, and to Him is the return.','Bukhari 6312','',''),
 (5,3,'On leaving home','بِسْمِ اللَّهِ، تَوَكَّلْتُ عَلَى اللَّهِ، وَلَا حَوْلَ وَلَا قُوَّةَ إِلَّا بِاللَّهِ',
  'Bismillah, tawakkaltu ''alallah, wa la hawla wa la quwwata illa billah',
  'In the name of Allah, I put my trust in Allah, and there is no might and no power except by Allah.',
  'Abu Dawud 5095; Tirmidhi 3426','It is said to him: you are guided, defended and protected, and the devil turns away from him.','leaving_home');
CREATE TABLE dua_details_bn (id INTEGER PRIMARY KEY, cat_id INTEGER, title TEXT, arabic TEXT, transliteration TEXT,
  meaning TEXT, source TEXT, note TEXT, extra TEXT);
INSERT INTO dua_details_bn VALUES
 (1,1,'খাওয়ার শুরুতে','بِسْمِ اللَّهِ','বিসমিল্লাহ','আল্লাহর নামে (শুরু করছি)।','আবু দাউদ ৩৭৬৭; তিরমিযী ১৮৫৮',
  'শুরুতে বলতে ভুলে গেলে বলবে: বিসমিল্লাহি আওয়ালাহু ওয়া আখিরাহু (শুরু ও শেষ আল্লাহর নামে)।','eating_start'),
 (2,1,'খাওয়ার পরে','الْحَمْدُ لِلَّهِ الَّذِي أَطْعَمَنِي هَذَا، وَرَزَقَنِيهِ مِنْ غَيْرِ حَوْلٍ مِنِّي وَلَا قُوَّةٍ',
  'আলহামদু লিল্লাহিল্লাযী আত''আমানী হাযা ওয়া রাযাকানীহি মিন গাইরি হাওলিম মিন্নী ওয়ালা কুওয়াহ',
  'সমস্ত প্রশংসা আল্লাহর, যিনি আমাকে এই খাবার খাইয়েছেন এবং আমার কোনো শক্তি-সামর্থ্য ছাড়াই তা দান করেছেন।',
  'আবু দাউদ ৪০২৩; তিরমিযী ৩৪৫৮','খাওয়ার পর যে এই দোয়া পড়ে, তার আগের গুনাহ ক্ষমা করা হয়।',''),
 (3,2,'ঘুমানোর আগে','بِاسْمِكَ اللَّهُمَّ أَمُوتُ وَأَحْيَا','বিসমিকা আল্লাহুম্মা আমূতু ওয়া আহইয়া',
  'হে আল্লাহ! তোমার নামেই আমি মৃত্যুবরণ করি এবং জীবিত হই।','বুখারী ৬৩২৪','','sleep'),
 (4,2,'ঘুম থেকে জেগে','الْحَمْدُ لِلَّهِ الَّذِي أَحْيَانَا بَعْدَ مَا أَمَاتَنَا وَإِلَيْهِ النُّشُورُ',
  'আলহামদু লিল্লাহিল্লাযী আহইয়ানা বা''দা মা আমাতানা ওয়া ইলাইহিন নুশূর',
  'সমস্ত প্রশংসা আল্লাহর, যিনি মৃত্যুর (ঘুমের) পর আমাদের জীবিত করেছেন এবং তাঁর কাছেই ফিরে যেতে হবে।','বুখারী ৬৩১২','',''),
 (5,3,'ঘর থেকে বের হওয়ার সময়','بِسْمِ اللَّهِ، تَوَكَّلْتُ عَلَى اللَّهِ، وَلَا حَوْلَ وَلَا قُوَّةَ إِلَّا بِاللَّهِ',
  'বিসমিল্লাহি তাওয়াক্কালতু আলাল্লাহি ওয়ালা হাওলা ওয়ালা কুওয়াতা ইল্লা বিল্লাহ',
  'আল্লাহর নামে (বের হচ্ছি), আল্লাহর উপর ভরসা করলাম; আল্লাহর সাহায্য ছাড়া কোনো শক্তি ও সামর্থ্য নেই।',
  'আবু দাউদ ৫০৯৫; তিরমিযী ৩৪২৬','তাকে বলা হয়: তুমি পথ পেয়েছ, তোমার জন্য যথেষ্ট হয়েছে, তুমি রক্ষা পেয়েছ; আর শয়তান তার থেকে দূরে সরে যায়।','leaving_home');

-- Important days of 2018 (ImportantDaysFragment shows the year 2018), as kept in Bangladesh.
-- Columns <code>_title, <code>_date_ar (Hijri), <code>_date_en (Gregorian) per language.
CREATE TABLE important_days (id INTEGER PRIMARY KEY, bn_title TEXT, en_title TEXT, bn_date_ar TEXT, en_date_ar TEXT,
  bn_date_en TEXT, en_date_en TEXT);
INSERT INTO important_days VALUES
 (1,'শবে মেরাজ','Shab-e-Miraj','২৭ রজব ১৪৩৯','27 Rajab 1439','১৪ এপ্রিল ২০১৮','14 April 2018'),
 (2,'শবে বরাত','Shab-e-Barat','১৫ শাবান ১৪৩৯','15 Sha''ban 1439','২ মে ২০১৮','2 May 2018'),
 (3,'রমজান শুরু','Ramadan begins','১ রমজান ১৪৩৯','1 Ramadan 1439','১৭ মে ২০১৮','17 May 2018'),
 (4,'শবে কদর','Laylat al-Qadr','২৭ রমজান ১৪৩৯','27 Ramadan 1439','১২ জুন ২০১৮','12 June 2018'),
 (5,'ঈদুল ফিতর','Eid al-Fitr','১ শাওয়াল ১৪৩৯','1 Shawwal 1439','১৬ জুন ২০১৮','16 June 2018'),
 (6,'আরাফার দিন','Day of Arafah','৯ জিলহজ ১৪৩৯','9 Dhu al-Hijjah 1439','২১ আগস্ট ২০১৮','21 August 2018'),
 (7,'ঈদুল আযহা','Eid al-Adha','১০ জিলহজ ১৪৩৯','10 Dhu al-Hijjah 1439','২২ আগস্ট ২০১৮','22 August 2018'),
 (8,'হিজরি নববর্ষ','Islamic New Year','১ মহররম ১৪৪০','1 Muharram 1440','১২ সেপ্টেম্বর ২০১৮','12 September 2018'),
 (9,'আশুরা','Ashura','১০ মহররম ১৪৪০','10 Muharram 1440','২১ সেপ্টেম্বর ২০১৮','21 September 2018'),
 (10,'ঈদে মিলাদুন্নবী','Eid-e-Miladunnabi','১২ রবিউল আউয়াল ১৪৪০','12 Rabi al-Awwal 1440','২১ নভেম্বর ২০১৮','21 November 2018');

-- The Quran translators, as in quran_common.sql: the language screen looks them up in the open
-- database, which is this one until a translation database is opened.
CREATE TABLE translator_detail (serial INTEGER PRIMARY KEY, lang_code TEXT, table_name TEXT, translator TEXT, language TEXT);
INSERT INTO translator_detail VALUES
 (1,'bn','bn_translation','সহজ বাংলা অনুবাদ','বাংলা'),
 (2,'en','en_yusufali','Abdullah Yusuf Ali','English'),
 (3,'en','en_pickthall','Marmaduke Pickthall','English');

-- Prayer alarms; DatabaseManager.createAlarmTable makes the same table when it is missing.
CREATE TABLE IF NOT EXISTS alarm_table(Id INTEGER PRIMARY KEY,Eventname TEXT,Eventtime TEXT,Eventdate TEXT,Timebefore TEXT, Repeatdays TEXT, Alarmsound TEXT, AfterBefore TEXT, GetSound TEXT);
