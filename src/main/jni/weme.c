/* The native library weme: placeholder until the common base writes its functions. */
