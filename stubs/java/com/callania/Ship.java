/*
 * Plain stand-in for the native fitting engine, which is not rebuilt: a ship with its modules and
 * drones. Every number comes from the base attributes of the static database: plain sums, and
 * products of the running modules' multipliers for shield, resistances and speed; there is no
 * effect system. Units are the database's: m, m/s, kg, m3, ms in the attributes,
 * seconds and GJ/s in the results.
 */
package com.callania;

import java.util.ArrayList;

public class Ship extends Type {

  /** Slot counts of high, medium, low, rig and subsystem slots (mode slots come from the modes). */
  private static final int[] SLOT_ATTRIBUTES = {14, 13, 12, 1137, 1367};
  /** Subsystem modifiers of the high, medium and low slot counts. */
  private static final int[] SLOT_MODIFIER_ATTRIBUTES = {1374, 1375, 1376};

  private final Character pilot;
  private final ArrayList<Module> modules = new ArrayList<>();
  private final ArrayList<Drone> drones = new ArrayList<>();
  private final int modeSlots;

  Ship(TypeRecord record, Character pilot) {
    super(record);
    this.pilot = pilot;
    modeSlots = StaticData.modeCount(record.name) > 0 ? 1 : 0;
  }

  /** Puts the module in the first free socket of its slot type; null if it is no module or none is free. */
  public Module addModule(int typeID) {
    TypeRecord moduleRecord = StaticData.type(typeID);
    if (moduleRecord == null) {
      return null;
    }
    int slot = Module.slotOf(moduleRecord);
    for (int socket = 0; socket < totalSlots(slot); socket++) {
      if (moduleAt(slot, socket) == null) {
        return addModule(moduleRecord, slot, socket);
      }
    }
    return null;
  }

  /** Null if it is no module, the socket is outside the slot type or taken. */
  public Module addModule(int typeID, int socket) {
    return addModule(typeID, socket, false);
  }

  /** With replace, a module already in the socket is removed first. */
  public Module addModule(int typeID, int socket, boolean replace) {
    TypeRecord moduleRecord = StaticData.type(typeID);
    if (moduleRecord == null) {
      return null;
    }
    int slot = Module.slotOf(moduleRecord);
    if (slot == 0 || socket < 0 || socket >= totalSlots(slot)) {
      return null;
    }
    Module occupant = moduleAt(slot, socket);
    if (occupant != null) {
      if (!replace) {
        return null;
      }
      remove(occupant);
    }
    return addModule(moduleRecord, slot, socket);
  }

  private Module addModule(TypeRecord moduleRecord, int slot, int socket) {
    Module module = new Module(moduleRecord, slot, socket);
    modules.add(module);
    return module;
  }

  private Module moduleAt(int slot, int socket) {
    for (Module module : modules) {
      if (module.slot() == slot && module.socket() == socket) {
        return module;
      }
    }
    return null;
  }

  public void remove(Module module) {
    modules.remove(module);
  }

  /** Any drone or fighter type is taken, even past the bay's room; it starts active. */
  public Drone addDrone(int typeID) {
    TypeRecord droneRecord = StaticData.type(typeID);
    if (droneRecord == null || (droneRecord.categoryID != StaticData.CATEGORY_DRONE
        && droneRecord.categoryID != StaticData.CATEGORY_FIGHTER)) {
      return null;
    }
    Drone drone = new Drone(droneRecord);
    drones.add(drone);
    return drone;
  }

  public void remove(Drone drone) {
    drones.remove(drone);
  }

  /** All modules, by slot type, then socket. */
  public Modules modules() {
    ArrayList<Module> result = new ArrayList<>();
    for (int slot = 1; slot <= 6; slot++) {
      result.addAll(modulesOf(slot));
    }
    return new Modules(result);
  }

  public Modules modules(int slot) {
    return new Modules(modulesOf(slot));
  }

  private ArrayList<Module> modulesOf(int slot) {
    ArrayList<Module> result = new ArrayList<>();
    for (Module module : modules) {
      if (module.slot() == slot) {
        int i = 0;
        while (i < result.size() && result.get(i).socket() < module.socket()) {
          i++;
        }
        result.add(i, module);
      }
    }
    return result;
  }

  /** Which fitted modules a sum takes: all, the online ones, the running ones. */
  private static final int ALL = 0, ONLINE = 1, RUNNING = 2;

  private static boolean counts(Module module, int which) {
    return which == ALL || (which == ONLINE ? module.state() >= 1 : module.isRunning());
  }

  private double sum(int attributeID, int which) {
    double sum = 0;
    for (Module module : modules) {
      if (counts(module, which)) {
        sum += module.value(attributeID);
      }
    }
    return sum;
  }

  /** Product of an attribute over the running modules that have it. */
  private double productRunning(int attributeID) {
    double product = 1;
    for (Module module : modules) {
      if (counts(module, RUNNING)) {
        product *= module.record.value(attributeID, 1);
      }
    }
    return product;
  }

  /** 1 high, 2 medium, 3 low (with the subsystems' modifiers), 4 rig, 5 subsystem, 6 mode. */
  public long totalSlots(int slot) {
    if (slot == 6) {
      return modeSlots;
    }
    if (slot < 1 || slot > 5) {
      return 0;
    }
    long total = (long) value(SLOT_ATTRIBUTES[slot - 1]);
    if (slot <= 3) {
      total += (long) sum(SLOT_MODIFIER_ATTRIBUTES[slot - 1], ALL);
    }
    return total;
  }

  public long freeSlots(int slot) {
    long total = totalSlots(slot);
    long free = total;
    for (Module module : modules) {
      if (module.slot() == slot && module.socket() < total) {
        free--;
      }
    }
    return free;
  }

  /** 2 turrets (102 plus the subsystems' 1368), 1 launchers (101 plus 1369). */
  public long totalHardpoints(int hardpoint) {
    if (hardpoint == 2) {
      return (long) (value(102) + sum(1368, ALL));
    }
    return hardpoint == 1 ? (long) (value(101) + sum(1369, ALL)) : 0;
  }

  public long usedHardpoints(int hardpoint) {
    long used = 0;
    for (Module module : modules) {
      if (module.hardpoint() == hardpoint) {
        used++;
      }
    }
    return used;
  }

  /** Drones in space: the active drones (not fighters). */
  public long usedDroneSquadron() {
    return usedDroneSquadron(0);
  }

  /** Drones the pilot can have in space: one per level of the Drones skill (3436). */
  public long totalDroneSquadron() {
    return totalDroneSquadron(0);
  }

  /**
   * 0 active drones; 1 heavy, 2 light, 3 support fighter squadrons in space, counting the active
   * fighters of a type in squadrons of its squadron size (2215).
   */
  public long usedDroneSquadron(int squadron) {
    if (squadron == 0) {
      long used = 0;
      for (Drone drone : drones) {
        if (drone.isActive() && drone.squadron() == 0) {
          used++;
        }
      }
      return used;
    }
    ArrayList<TypeRecord> types = new ArrayList<>();
    long squadrons = 0;
    for (Drone drone : drones) {
      if (drone.isActive() && drone.squadron() == squadron && !types.contains(drone.record)) {
        types.add(drone.record);
        long count = 0;
        for (Drone each : drones) {
          if (each.isActive() && each.record == drone.record) {
            count++;
          }
        }
        long size = Math.max(1, (long) drone.value(2215));
        squadrons += (count + size - 1) / size;
      }
    }
    return squadrons;
  }

  /** 0 drones in space; 1 heavy (2219), 2 light (2217), 3 support (2218) fighter squadrons. */
  public long totalDroneSquadron(int squadron) {
    switch (squadron) {
      case 0:
        return pilot.skillLevel(3436);
      case 1:
        return (long) value(2219);
      case 2:
        return (long) value(2217);
      case 3:
        return (long) value(2218);
      default:
        return 0;
    }
  }

  /** Fighter launch tubes (2216). */
  public long totalFighterLaunchTubes() {
    return (long) value(2216);
  }

  public long usedFighterLaunchTubes() {
    return usedDroneSquadron(1) + usedDroneSquadron(2) + usedDroneSquadron(3);
  }

  /** Fighter hangar (2055), m3. */
  public double totalFighterHangar() {
    return value(2055);
  }

  public double usedFighterHangar() {
    return volumeOf(StaticData.CATEGORY_FIGHTER);
  }

  /** Drone bay (283), m3. */
  public double totalDroneBay() {
    return value(283);
  }

  public double usedDroneBay() {
    return volumeOf(StaticData.CATEGORY_DRONE);
  }

  private double volumeOf(int categoryID) {
    double volume = 0;
    for (Drone drone : drones) {
      if (drone.record.categoryID == categoryID) {
        volume += drone.value(161);
      }
    }
    return volume;
  }

  /** CPU output (48) and the CPU (50) of the modules that are online. */
  public double totalCPU() {
    return value(48);
  }

  public double usedCPU() {
    return sum(50, ONLINE);
  }

  /** Powergrid output (11) and the powergrid (30) of the modules that are online. */
  public double totalPowerGrid() {
    return value(11);
  }

  public double usedPowerGrid() {
    return sum(30, ONLINE);
  }

  /** Calibration (1132) and the calibration cost (1153) of the rigs. */
  public double totalCalibration() {
    return value(1132);
  }

  public double usedCalibration() {
    return sum(1153, ALL);
  }

  /** Drone bandwidth (1271) and the bandwidth (1272) of the active drones, Mbps. */
  public double totalDroneBandwidth() {
    return value(1271);
  }

  public double usedDroneBandwidth() {
    double used = 0;
    for (Drone drone : drones) {
      if (drone.isActive()) {
        used += drone.value(1272);
      }
    }
    return used;
  }

  private DamageVector volley(int hardpoint) {
    DamageVector volley = new DamageVector(0, 0, 0, 0);
    for (Module module : modules) {
      if (module.hardpoint() == hardpoint) {
        volley = volley.plus(module.volley());
      }
    }
    return volley;
  }

  private DamagePerSecond dps(int hardpoint) {
    DamageVector dps = new DamageVector(0, 0, 0, 0);
    for (Module module : modules) {
      if (module.hardpoint() == hardpoint) {
        dps = dps.plus(module.dps().count());
      }
    }
    return new DamagePerSecond(dps);
  }

  public DamagePerSecond turretsDPS() {
    return dps(2);
  }

  public DamagePerSecond launchersDPS() {
    return dps(1);
  }

  public DamagePerSecond dronesDPS() {
    DamageVector dps = new DamageVector(0, 0, 0, 0);
    for (Drone drone : drones) {
      dps = dps.plus(drone.dps());
    }
    return new DamagePerSecond(dps);
  }

  public DamageVector turretsVolley() {
    return volley(2);
  }

  public DamageVector launchersVolley() {
    return volley(1);
  }

  public DamageVector dronesVolley() {
    DamageVector volley = new DamageVector(0, 0, 0, 0);
    for (Drone drone : drones) {
      volley = volley.plus(drone.volley());
    }
    return volley;
  }

  /**
   * Shield (263) plus the running modules' shield bonus (72), times their shield capacity
   * multipliers (337); armor (265) plus their armor plates (1159); hull (9).
   */
  public HitPoints hitPoints() {
    return new HitPoints((value(263) + sum(72, RUNNING)) * productRunning(337), value(265) + sum(1159, RUNNING),
        value(9));
  }

  /** Hit points over the average share of damage each layer lets through. */
  public HitPoints effectiveHitPoints() {
    HitPoints hitPoints = hitPoints();
    Resistances resistances = resistances();
    return new HitPoints(hitPoints.getShield() / resistances.getShield().passing(),
        hitPoints.getArmor() / resistances.getArmor().passing(),
        hitPoints.getHull() / resistances.getHull().passing());
  }

  /**
   * 1 minus the damage resonances em, thermal, kinetic, explosive: shield 271, 274, 273, 272; armor
   * 267, 270, 269, 268; hull 113, 110, 109, 111. The running modules' resonances of the same
   * attributes (for the hull 974, 977, 976, 975) multiply the ship's.
   */
  public Resistances resistances() {
    return new Resistances(layer(271, 274, 273, 272, 271, 274, 273, 272),
        layer(267, 270, 269, 268, 267, 270, 269, 268),
        layer(113, 110, 109, 111, 974, 977, 976, 975));
  }

  private Resistances.Layer layer(int em, int thermal, int kinetic, int explosive,
      int moduleEm, int moduleThermal, int moduleKinetic, int moduleExplosive) {
    return new Resistances.Layer(1 - record.value(em, 1) * productRunning(moduleEm),
        1 - record.value(thermal, 1) * productRunning(moduleThermal),
        1 - record.value(kinetic, 1) * productRunning(moduleKinetic),
        1 - record.value(explosive, 1) * productRunning(moduleExplosive));
  }

  /**
   * HP/s: the peak passive shield regeneration (2.5 shield over the recharge time 479), and the
   * active repairers' shield bonus (68), armor (84) and hull (83) repair per cycle.
   */
  public Tank tank() {
    double rechargeTime = value(479) / 1000;
    double passive = rechargeTime > 0 ? 2.5 * hitPoints().getShield() / rechargeTime : 0;
    return new Tank(passive, repair(68), repair(84), repair(83));
  }

  private double repair(int attributeID) {
    double repair = 0;
    for (Module module : modules) {
      double cycle = module.cycleTime();
      if (module.state() >= 2 && cycle > 0) {
        repair += module.value(attributeID) * 1000 / cycle;
      }
    }
    return repair;
  }

  public Capacitor capacitor() {
    double use = 0;
    for (Module module : modules) {
      use += module.capacitorUse();
    }
    return new Capacitor(value(482), value(55) / 1000, use);
  }

  /** Maximum targeting range (76), m. */
  public double maxTargetRange() {
    return value(76);
  }

  /** Sensor strengths: radar 208 (0), ladar 209 (1), magnetometric 210 (2), gravimetric 211 (3). */
  private static final int[] SENSOR_ATTRIBUTES = {208, 209, 210, 211};

  /** The type of the strongest sensor. */
  public int scanType() {
    int type = 0;
    for (int i = 1; i < SENSOR_ATTRIBUTES.length; i++) {
      if (value(SENSOR_ATTRIBUTES[i]) > value(SENSOR_ATTRIBUTES[type])) {
        type = i;
      }
    }
    return type;
  }

  public double scanStrength() {
    return value(SENSOR_ATTRIBUTES[scanType()]);
  }

  /** Scan resolution (564), mm. */
  public double scanResolution() {
    return value(564);
  }

  /** Signature radius (552), m. */
  public double signatureRadius() {
    return value(552);
  }

  /** Maximum locked targets (192). */
  public int maxTargets() {
    return (int) value(192);
  }

  /** Maximum velocity (37) raised by the running modules' speed factor (20, %), m/s. */
  public UnitsPerSecond velocity() {
    double velocity = value(37);
    for (Module module : modules) {
      if (module.isRunning()) {
        velocity *= 1 + module.value(20) / 100;
      }
    }
    return new UnitsPerSecond(callaniaJNI.new_UnitsPerSecond(velocity), true);
  }

  /** Base warp speed (1281, 1 when missing) times the warp speed multiplier (600), AU/s. */
  public UnitsPerSecond warpSpeed() {
    return new UnitsPerSecond(callaniaJNI.new_UnitsPerSecond(record.value(1281, 1) * value(600)), true);
  }

  /** Mass (4) plus the modules' mass addition (796), kg. */
  public double mass() {
    return value(4) + sum(796, ALL);
  }

  /** ln 4 times the inertia modifier (70) times the mass in kt, s. */
  public double alignTime() {
    return Math.log(4) * value(70) * mass() / 1000000;
  }

}
