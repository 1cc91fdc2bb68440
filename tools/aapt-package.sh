#!/bin/sh
# aapt (Debian's, v1): the app res/ first, then every unpacked AAR's res/ (--auto-add-overlay);
# R.java for com.dradevo (from the manifest), for com.selritro and for every AAR's manifest package
# (AAR classes.jar ship without their R classes); the binary resource apk that Robolectric loads
# through android_resource_apk in com/android/tools/test_config.properties.
# usage: aapt-package.sh BASEDIR AAR_DIR R_OUT_DIR RESOURCE_APK FRAMEWORK_RES_APK
set -e
BASEDIR=$1 AAR_DIR=$2 R_DIR=$3 APK=$4 FRAMEWORK=$5
EXTRA=com.selritro
RES_ARGS="-S $BASEDIR/src/main/res"
n_res=1
for m in $(find "$AAR_DIR" -name AndroidManifest.xml 2>/dev/null | sort); do
  d=$(dirname "$m")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -n1)
  [ -n "$pkg" ] && EXTRA="$EXTRA:$pkg"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS="$RES_ARGS -S $d/res"; n_res=$((n_res+1)); fi
done
ASSETS=""
[ -d "$BASEDIR/src/main/assets" ] && ASSETS="-A $BASEDIR/src/main/assets"
rm -rf "$R_DIR"; mkdir -p "$R_DIR" "$(dirname "$APK")"
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  $RES_ARGS $ASSETS \
  -I "$FRAMEWORK" \
  -J "$R_DIR" \
  --extra-packages "$EXTRA" \
  -F "$APK"
echo "[aapt] $n_res res dirs, R for $(echo "$EXTRA" | tr ':' '\n' | wc -l) extra packages -> $APK"
