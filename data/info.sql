-- The cache the app ships empty: src/main/assets/info/info.db, which InfoDbAdapter copies from the
-- assets folder "info/" through BaseDbHelper and fills from the API (articles with their read
-- marks, video categories and albums). Rebuild from this folder's parent:
--   rm -f src/main/assets/info/info.db && sqlite3 src/main/assets/info/info.db < data/info.sql
CREATE TABLE catas (cattype TEXT, cataid TEXT, name TEXT, filter TEXT, filterid TEXT);
CREATE TABLE infos (infoid TEXT, title TEXT, desc TEXT, picurl TEXT, publishtime TEXT, videourl TEXT,
	subcatid TEXT, heroid TEXT, cattype TEXT, isread TEXT);
CREATE TABLE ads (infoid TEXT, type TEXT, picurl TEXT);
CREATE TABLE videoalbums (catid TEXT, catwordid TEXT, name TEXT, desc TEXT, picurl TEXT, lasttime TEXT);
