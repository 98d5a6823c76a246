-- map.db: mapmodes (地图模式) and maps (地图详情), read by MapDbHelper.
-- The app reads it as src/main/assets/map/db/map.db and, through MapDbHelper.open(), src/main/assets/guide/map.db (a link to it).
-- Rebuild from the project root:
--   rm -f src/main/assets/map/db/map.db && sqlite3 src/main/assets/map/db/map.db < data/map.sql
-- A mode's maps are the comma list of map names in maps; each name opens its row in maps.
-- Pictures are named by file; the app looks them up under map/pic/.
PRAGMA page_size = 1024;

CREATE TABLE mapmodes (id INTEGER PRIMARY KEY, cat TEXT, name TEXT, pic TEXT, "desc" TEXT, maps TEXT);
INSERT INTO mapmodes VALUES (1, '普通模式', '团队竞技', 'mode/m1.png', '【团队竞技】两队对战，先达到目标击杀数的一方获胜。', '沙漠古城,港口货轮');
INSERT INTO mapmodes VALUES (2, '普通模式', '爆破模式', 'mode/m2.png', '【爆破模式】进攻方安放炸弹，防守方阻止或拆除。', '沙漠古城,废弃工厂');
INSERT INTO mapmodes VALUES (3, '生化挑战', '生化模式', 'mode/m3.png', '【生化模式】人类坚持到时间结束，感染者感染全部人类。', '地下研究所,雪山营地');
INSERT INTO mapmodes VALUES (4, '生化挑战', '挑战模式', 'mode/m4.png', '【挑战模式】合作击退一波又一波的怪物和BOSS。', '废弃工厂');
INSERT INTO mapmodes VALUES (5, '新模式', '幽灵模式', 'mode/m5.png', '【幽灵模式】隐身的幽灵只能使用近战武器。', '港口货轮,雪山营地');

CREATE TABLE maps (id INTEGER PRIMARY KEY, name TEXT, pic TEXT, "desc" TEXT, pic_flat TEXT);
INSERT INTO maps VALUES (1, '沙漠古城', 'map/p1.png', '【沙漠古城】黄沙中的古城，中路狭长，两侧小道曲折。', 'map/f1.png');
INSERT INTO maps VALUES (2, '港口货轮', 'map/p2.png', '【港口货轮】停靠在港口的货轮，甲板与船舱上下相连。', 'map/f2.png');
INSERT INTO maps VALUES (3, '废弃工厂', 'map/p3.png', '【废弃工厂】堆满集装箱的旧工厂，适合近距离交火。', 'map/f3.png');
INSERT INTO maps VALUES (4, '地下研究所', 'map/p4.png', '【地下研究所】封闭的地下设施，通道众多。', '');
INSERT INTO maps VALUES (5, '雪山营地', 'map/p5.png', '【雪山营地】白雪覆盖的营地，视野开阔。', 'map/f5.png');
