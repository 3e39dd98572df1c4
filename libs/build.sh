#!/usr/bin/env bash
# unpack (from libs/): unzips the AARs that the pom copied, rewrites what aapt1 rejects in their res and
# unzips their classes into target/classes.
# aapt (from the app's folder): makes R for the app, the rating stand-in and each library, the resources
# apk with the assets, and the config that tells Robolectric where they are.
set -e
if [ "$1" = unpack ]; then
  cd target/aar
  for f in *.aar; do
    d=${f%.aar}; rm -rf "$d"; unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d ../classes
  done
  sed -i -e 's/<id name=/<item type="id" name=/' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' */res/values/values.xml
  sed -i 's/"@id\//"@+id\//g' */res/layout*/*.xml
  exit
fi
L=libs/target/aar
for d in $L/*/; do
  [ -s "$d/R.txt" ] && P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  [ -d "$d/res" ] && S="$S -S $d/res"
done
T=target/test-classes/com/android/tools
mkdir -p target/r $T
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res -S stubs/res $S -A src/main/assets -J target/r -F target/res.apk \
  --extra-packages com.brivotra.templates.app4:guy4444.smartrate$P
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=net.darksib.backpack.mod\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/res.apk" > $T/test_config.properties
