#!/bin/sh
# Build steps Maven has no plugin for: AAR classes, the resource apk pinned to R.java's ids,
# the native library weme, and the keystore of the server stand-in.
set -e
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/jni

# 1. classes.jar of each AAR
for a in $T/aar/*.aar; do
  [ -f "$a" ] || continue
  stamp=$T/aar/.$(basename "$a").done
  [ "$stamp" -nt "$a" ] && continue
  rm -rf $T/aar/x && mkdir -p $T/aar/x
  unzip -q -o "$a" classes.jar -d $T/aar/x 2>/dev/null || true
  [ -f $T/aar/x/classes.jar ] && (cd $T/classes && unzip -q -o $T/aar/x/classes.jar -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ])
  touch "$stamp"
done

# 2. resources: pass 1 lists what res defines, public.xml pins each to R.java's id, pass 2 builds the apk
RJ=src/main/java/com/oblalio/group/R.java
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
rm -rf $T/res-names $T/res-public && mkdir -p $T/res-names $T/res-public/values
aapt package -f -m -J $T/res-names -S src/main/res -M src/main/AndroidManifest.xml -I $FW
awk '
  FNR==NR { if (match($0, /class [a-z]+ /)) { t=substr($0, RSTART+6, RLENGTH-7) }
            else if (t != "styleable" && match($0, /int [A-Za-z0-9_]+ *=/)) {
              n=substr($0, RSTART+4, RLENGTH-4); sub(/ *=$/, "", n); defined[t "/" n]=1 }
            next }
  /class [a-z]+ / { match($0, /class [a-z]+ /); t=substr($0, RSTART+6, RLENGTH-7); next }
  t != "styleable" && /int[ \t]+[A-Za-z0-9_]+[ \t]*=[ \t]*[0-9x]/ {
    line=$0; sub(/.*final int[ \t]+/, "", line); split(line, p, /[ \t=;]+/); n=p[1]; v=p[2]
    if (!((t "/" n) in defined)) next
    if (v !~ /^0x/) v=sprintf("0x%08x", v)
    printf "  <public type=\"%s\" name=\"%s\" id=\"%s\" />\n", t, n, v }
' $T/res-names/com/oblalio/group/R.java $RJ > $T/res-public/public.tmp
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; cat $T/res-public/public.tmp; echo '</resources>'; } \
  > $T/res-public/values/public.xml
rm $T/res-public/public.tmp
# every id that code uses must be declared in values/ids.xml, or aapt cannot pin it
missing=$(grep -o 'R\.id\.[A-Za-z0-9_]*' -rh src/main/java stubs/sdk 2>/dev/null | sort -u | sed 's/R\.id\.//' | while read i; do
  grep -q "name=\"$i\"" src/main/res/values/ids.xml || echo "$i"; done)
if [ -n "$missing" ]; then echo "ids used in code but not in res/values/ids.xml:" $missing; exit 1; fi
aapt package -f -S src/main/res -S $T/res-public --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I $FW $ASSETS -F $T/resources.ap_

# 3. the native library weme
JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" -o $T/jni/libweme.so src/main/jni/*.c -lpthread

# 4. the server stand-in's key and the store the app trusts, for every name of stubs/server/hosts
#    (made again when those names change)
SAN=$(awk '!/^#/ { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' stubs/server/hosts)ip:127.0.0.1
if [ ! -f $T/stub-server.jks ] || [ "$(cat $T/stub-server.san 2>/dev/null)" != "$SAN" ]; then
  rm -f $T/stub-server.jks
  keytool -genkeypair -keystore $T/stub-server.jks -storepass stubserver -keypass stubserver -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext SAN=$SAN >/dev/null 2>&1
  echo "$SAN" > $T/stub-server.san
fi
