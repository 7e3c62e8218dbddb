#!/bin/bash
# Resource step of the build (run by the pom in initialize): Debian's aapt v1 packages src/main/res together
# with the libraries' res (unpacked from the AARs into target/aar) into target/ncheck.ap_, which Robolectric reads,
# and writes R.java for the app's packages and for each library into target/generated-sources/r.
# aapt v1 and framework-res (API 29) cannot read some library resources as they are: each copy is filtered first.
set -e
cd "$(dirname "$0")/.."
T=target; LIB=$T/res-lib; GEN=${GEN:-$T/generated-sources/r}; APK=${APK:-$T/ncheck.ap_}
FW=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES=com.pelnenor.commonutils:com.pelnenor.captureutils:com.pelnenor.captureperipherals:com.pelnenor.registrationutils:com.pelnenor.splashutils:com.pelnenor.uiutils:com.pelnenor.recentevents:com.pelnenor.webcontrolpanelutil

# each AAR's classes.jar, libs, res and manifest (unpacked once per AAR)
python3 - $T/aar-files $T/aar <<'PY'
import sys, os, zipfile
src, out = sys.argv[1], sys.argv[2]
for f in sorted(os.listdir(src)):
    if not f.endswith('.aar') or os.path.isdir(os.path.join(out, f[:-4])): continue
    z = zipfile.ZipFile(os.path.join(src, f))
    for n in z.namelist():
        if n in ('classes.jar', 'AndroidManifest.xml') or n.startswith(('res/', 'libs/')):
            z.extract(n, os.path.join(out, f[:-4]))
PY

mkdir -p $LIB; LIBS=""
for f in $T/aar-files/*.aar; do
  n=$(basename $f .aar); d=$T/aar/$n
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] || continue
  pkg=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)
  LIBS="$LIBS $n:$pkg"
  [ -d $LIB/$n ] && continue
  cp -r $d/res $LIB/$n
  # qualifiers above API 29 cannot compile against framework-res API 29
  find $LIB/$n -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
  find $LIB/$n -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr name="android:lStar"[[:space:]]*\/>/d' \
    -e 's#<dimen name="([^"]+)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g'
  # aapt v1 cannot resolve @id/x before the @+id/x that defines it: declare them
  refs=$(grep -rhoE '"@id/[A-Za-z0-9_]+"' $LIB/$n --include=*.xml | sed -E 's/"@id\/(.*)"/\1/' | sort -u)
  decl=$(grep -rhoE '<item type="id" name="[^"]+"|<item name="[^"]+" type="id"' $LIB/$n/values* 2>/dev/null | grep -oE 'name="[^"]+"' | cut -d'"' -f2 | sort -u)
  need=$(comm -23 <(echo "$refs") <(echo "$decl") | grep . || true)
  if [ -n "$need" ]; then mkdir -p $LIB/$n/values; { echo '<resources>'; for i in $need; do echo "<item type=\"id\" name=\"$i\"/>"; done; echo '</resources>'; } > $LIB/$n/values/lib_fwd_ids.xml; fi
done

S=""; P=$APP_PACKAGES
for l in $LIBS; do S="$S -S $LIB/${l%%:*}"; P="$P:${l#*:}"; done
rm -rf $GEN; mkdir -p $GEN
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -I $FW \
  -S src/main/res $S --extra-packages $P -J $GEN -F $APK
python3 build/fix_lstar.py $GEN
