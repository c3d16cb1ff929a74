-- Mission reports for the Aura assistant (aura/MissionsDatabase): the asset aura/missions.db.
-- missions2.firstChar is the upper-case initial of the name's reading; reports are HTML.

CREATE TABLE missions2 (_id INTEGER PRIMARY KEY, name TEXT, firstChar TEXT, level INTEGER);
CREATE TABLE missionReports (missionId INTEGER PRIMARY KEY, report TEXT);

INSERT INTO missions2 VALUES
 (1,'天使巢穴','T',4),
 (2,'古斯塔斯巢穴','G',3),
 (3,'拯救人质','Z',2),
 (4,'血袭者前哨','X',1);

INSERT INTO missionReports VALUES
 (1,'<h3>天使巢穴 (4级)</h3><p>敌对势力：天使集团</p><p>伤害类型：爆炸、动能</p><p>建议抗性：爆炸、动能</p><p>共三波敌人，第二波触发于攻击哨塔后。任务目标在最后一波的指挥舰中。</p>'),
 (2,'<h3>古斯塔斯巢穴 (3级)</h3><p>敌对势力：古斯塔斯</p><p>伤害类型：动能、热能</p><p>建议抗性：动能、热能</p><p>摧毁所有敌舰即可完成任务。</p>'),
 (3,'<h3>拯救人质 (2级)</h3><p>敌对势力：天蛇集团</p><p>伤害类型：动能、热能</p><p>建议抗性：动能、热能</p><p>摧毁监狱设施，取回人质并带回任务代理人处。</p>'),
 (4,'<h3>血袭者前哨 (1级)</h3><p>敌对势力：血袭者</p><p>伤害类型：电磁、热能</p><p>建议抗性：电磁、热能</p><p>清除前哨的所有守卫。</p>');
