-- hero.db: ranks (军衔等级), heros (游戏角色) and bosses (BOSS属性), read by HeroDbHelper and BossDbHelper.
-- The app reads it as src/main/assets/hero/db/hero.db and, through HeroDbHelper.open(), src/main/assets/guide/hero.db (a link to it).
-- Rebuild from the project root:
--   rm -f src/main/assets/hero/db/hero.db && sqlite3 src/main/assets/hero/db/hero.db < data/hero.sql
-- Pictures are named by file; the app looks them up under hero/pic/ and boss/pic/.
PRAGMA page_size = 1024;

CREATE TABLE ranks (id INTEGER PRIMARY KEY, type TEXT, level TEXT, pic TEXT, xp TEXT);
INSERT INTO ranks VALUES (1, '士兵', '新兵', 'rank/r1.png', '经验 0');
INSERT INTO ranks VALUES (2, '士兵', '列兵', 'rank/r2.png', '经验 500');
INSERT INTO ranks VALUES (3, '士官', '下士', 'rank/r3.png', '经验 2000');
INSERT INTO ranks VALUES (4, '士官', '中士', 'rank/r4.png', '经验 5000');
INSERT INTO ranks VALUES (5, '尉官', '少尉', 'rank/r5.png', '经验 15000');
INSERT INTO ranks VALUES (6, '尉官', '中尉', 'rank/r6.png', '经验 24000');
INSERT INTO ranks VALUES (7, '校官', '少校', 'rank/r7.png', '经验 40000');
INSERT INTO ranks VALUES (8, '校官', '中校', 'rank/r8.png', '经验 60000');
INSERT INTO ranks VALUES (9, '将帅', '少将', 'rank/r9.png', '经验 100000');
INSERT INTO ranks VALUES (10, '将帅', '元帅', 'rank/r10.png', '经验 300000');

CREATE TABLE heros (id INTEGER PRIMARY KEY, name TEXT, pic TEXT, "desc" TEXT, type1 TEXT, type2 TEXT, price TEXT);
INSERT INTO heros VALUES (1, '夜鹰', 'role/h1.png', '潜伏一方的默认角色，行动敏捷。', '阵营角色', '潜伏者', '');
INSERT INTO heros VALUES (2, '雪狼', 'role/h2.png', '保卫一方的精英角色，受到爆头伤害降低。', '阵营角色', '保卫者', '300CF点');
INSERT INTO heros VALUES (3, '感染者', 'role/h3.png', '生化模式中的初始感染体，生命值高。', '生化角色', '生化', '');
INSERT INTO heros VALUES (4, '追猎者', 'role/h4.png', '可以短时间冲刺的感染体。', '生化角色', '生化', '500CF点');
INSERT INTO heros VALUES (5, '守卫者', 'role/h5.png', '挑战模式中擅长防守的角色。', '挑战角色', '挑战', '');
INSERT INTO heros VALUES (6, '突击手', 'role/h6.png', '挑战模式中擅长近战的角色。', '挑战角色', '挑战', '200CF点');
INSERT INTO heros VALUES (7, '幽灵', 'role/h7.png', '幽灵模式中隐身的一方。', '模式角色', '幽灵', '');
INSERT INTO heros VALUES (8, '机甲兵', 'role/h8.png', '团队模式中身披重甲的角色。', '模式角色', '团队', '800CF点');

CREATE TABLE bosses (id INTEGER PRIMARY KEY, name TEXT, pic TEXT, nickname TEXT, dmg TEXT, health TEXT, m_speed TEXT, a_speed TEXT, a_range TEXT, def_type TEXT, sp_ab TEXT, appear_map TEXT, threat_lvl TEXT);
INSERT INTO bosses VALUES (1, '巨石魔像', 'boss/b1.png', '石头人', '伤害 120', '生命 20000', '走速 慢', '攻速 慢', '攻击距离 近', '防御 重甲', '特殊能力 震地冲击', '出没地图 沙漠古城', '3.5');
INSERT INTO bosses VALUES (2, '暗影蛛后', 'boss/b2.png', '蛛后', '伤害 80', '生命 12000', '走速 快', '攻速 中', '攻击距离 中', '防御 轻甲', '特殊能力 喷吐毒网', '出没地图 地下研究所', '4');
INSERT INTO bosses VALUES (3, '钢铁巨兽', 'boss/b3.png', '巨兽', '伤害 200', '生命 30000', '走速 中', '攻速 慢', '攻击距离 远', '防御 机械', '特殊能力 导弹齐射', '出没地图 废弃工厂', '4.5');
