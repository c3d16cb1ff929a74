/* Stand-in for the fitting engine's native library: FittingStore calls System.loadLibrary("callania");
   the engine itself is the Java stand-in in stubs/java/com/callania. */
