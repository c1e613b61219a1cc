#!/bin/bash
# Builds the app's databases from the plain SQL in tools/data (python3's sqlite3 module, as the
# sqlite3 program may be missing) and the files the download stub serves:
#   src/main/assets/salat.db                   <- tools/data/salat.sql
#   stubs/files/quran-db/<code>.db and <code>.zip <- tools/data/quran_common.sql + quran_<code>.sql
#   stubs/files/<url path>.mp3                 <- one silent MP3 for each audio file the app fetches
# The outputs are committed; run this again after changing a .sql file. Output is byte-stable.
set -e
cd "$(dirname "$0")/.."
python3 - <<'EOF'
import os, sqlite3, zipfile

def build(target, *sources):
    if os.path.exists(target):
        os.remove(target)
    db = sqlite3.connect(target)
    for source in sources:
        with open(source, encoding='utf-8') as f:
            db.executescript(f.read())
    db.commit()
    db.execute('VACUUM')
    db.close()

os.makedirs('src/main/assets', exist_ok=True)
build('src/main/assets/salat.db', 'tools/data/salat.sql')

os.makedirs('stubs/files/quran-db', exist_ok=True)
for code in ('en', 'bn'):
    db = f'stubs/files/quran-db/{code}.db'
    build(db, 'tools/data/quran_common.sql', f'tools/data/quran_{code}.sql')
    # LanguageAdapter2 unzips <code>.zip into Quran_APP/db/, so the zip holds <code>.db at its top.
    with zipfile.ZipFile(f'stubs/files/quran-db/{code}.zip', 'w', zipfile.ZIP_DEFLATED) as z:
        info = zipfile.ZipInfo(f'{code}.db', date_time=(1980, 1, 1, 0, 0, 0))
        info.compress_type = zipfile.ZIP_DEFLATED
        info.external_attr = 0o644 << 16
        with open(db, 'rb') as f:
            z.writestr(info, f.read())

# One second of silence: MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono; 38 frames of 417 bytes,
# each a 4-byte header and zeroed side info and main data.
silence = (b'\xff\xfb\x90\xc4' + bytes(413)) * 38
verses = {1: 7, 112: 4, 113: 5, 114: 6}
paths = []
for reciter in ('jaber', 'sudais', 'maher', 'alafasy'):
    for sura, count in verses.items():
        # reciterUrlKey + SSS + VVV.mp3 (verse) and reciterUrlWithoutTranslationKey + SSS.mp3 (sura)
        paths += [f'quran-audio/reciters/{reciter}/ayat/{sura:03d}{v:03d}.mp3' for v in range(1, count + 1)]
        paths.append(f'quran-audio/reciters/{reciter}/sura/{sura:03d}.mp3')
# translated_audio_base_url of "bn" + SSS.mp3
paths += [f'quran-audio/translation/bn/{sura:03d}.mp3' for sura in verses]
# dua audio: .../dua/<extra>.mp3 for each non-empty extra of the dua tables
paths += [f'dua/{name}.mp3' for name in ('new_moon', 'iftar', 'laylatul_qadr', 'eating_start', 'sleep', 'leaving_home')]
for path in paths:
    path = 'stubs/files/' + path
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(silence)
EOF
echo "built src/main/assets/salat.db, stubs/files/quran-db/{en,bn}.{db,zip} and the stub's audio files"
