-- Universe data for the Aura assistant (aura/UniverseDatabase) and the star map: the asset
-- aura/universedata.db. aura/solarsystem_names.txt and aura/region_names.txt repeat the known-space
-- names, which UniverseDatabase prefers to the columns.
-- Positions are in metres (approximate); security is the true security status.
-- wormholes.level and systemStatic1/2 are system classes (1-6 wormhole space, 7 high, 8 low,
-- 9 null security, 13 small-ship shattered); effectID 1-6 is the system effect, 0 none.

CREATE TABLE mapRegions (regionID INTEGER PRIMARY KEY, regionName TEXT, x REAL, y REAL, z REAL);
CREATE TABLE mapSolarSystems (solarSystemID INTEGER PRIMARY KEY, solarSystemName TEXT, regionID INTEGER, constellationID INTEGER, security REAL, x REAL, y REAL, z REAL);
CREATE TABLE wormholes (solarSystemID INTEGER PRIMARY KEY, name TEXT, level INTEGER, effectID INTEGER, systemStatic1 INTEGER, systemStatic2 INTEGER);
CREATE INDEX wormholes_name ON wormholes (name);

INSERT INTO mapRegions VALUES
 (10000002,'伏尔戈',-9.64e16,6.41e16,1.12e17),
 (10000014,'卡彻',-1.26e17,2.12e16,-1.04e17),
 (10000030,'赫玛塔尔',2.59e17,5.28e16,-5.76e16),
 (10000032,'辛克莱森',-1.75e17,4.34e16,-2.05e16),
 (10000042,'美特伯里斯',1.65e17,6.14e16,4.30e15),
 (10000043,'多美',-4.78e16,3.98e16,-1.42e16),
 (10000060,'绝地之域',-6.68e16,-2.58e16,-2.70e17),
 (10000069,'黑渊',-1.95e17,3.43e16,9.34e16),
 (11000001,'A-R00001',3.21e17,-6.75e16,-5.11e17),
 (11000003,'B-R00003',-2.98e17,1.18e16,-4.87e17),
 (11000008,'C-R00008',4.47e17,-2.36e16,-3.92e17);

INSERT INTO mapSolarSystems VALUES
 (30000142,'吉他',10000002,20000020,0.946,-1.291e17,6.076e16,1.175e17),
 (30000144,'皮米特',10000002,20000020,0.957,-1.296e17,6.100e16,1.168e17),
 (30002187,'艾玛',10000043,20000322,1.0,-2.283e16,-1.002e16,-1.553e16),
 (30002659,'多迪谢',10000032,20000389,0.87,-1.791e17,3.842e16,-1.906e16),
 (30002510,'伦斯',10000030,20000367,0.9,2.475e17,5.221e16,-6.053e16),
 (30002053,'赫克',10000042,20000300,0.5,1.711e17,6.211e16,1.240e15),
 (30002813,'塔玛',10000069,20000409,0.28,-1.920e17,3.506e16,9.823e16),
 (30002537,'阿玛迈克',10000030,20000372,0.37,2.612e17,5.462e16,-4.980e16),
 (30001161,'HED-GP',10000014,20000170,-0.38,-1.187e17,1.950e16,-8.612e16),
 (30004759,'1DQ1-A',10000060,20000696,-0.38,-6.343e16,-2.731e16,-2.847e17),
 (31000007,'J100820',11000001,21000001,-0.99,3.300e17,-6.800e16,-5.100e17),
 (31000102,'J123005',11000001,21000001,-0.99,3.150e17,-6.620e16,-5.160e17),
 (31000340,'J164710',11000003,21000033,-0.99,-2.955e17,1.200e16,-4.890e17),
 (31000571,'J115405',11000003,21000035,-0.99,-3.010e17,1.150e16,-4.840e17),
 (31001206,'J160941',11000008,21000071,-0.99,4.460e17,-2.380e16,-3.900e17),
 (31001910,'J213734',11000008,21000077,-0.99,4.490e17,-2.320e16,-3.950e17),
 (31002505,'J005299',11000008,21000079,-0.99,4.440e17,-2.400e16,-3.880e17);

INSERT INTO wormholes VALUES
 (31000102,'J123005',1,0,9,0),
 (31000007,'J100820',2,4,3,7),
 (31000340,'J164710',3,3,8,0),
 (31000571,'J115405',4,0,4,5),
 (31001206,'J160941',5,6,5,0),
 (31001910,'J213734',6,2,6,0),
 (31002505,'J005299',13,1,0,0);
