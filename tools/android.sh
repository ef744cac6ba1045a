#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar-files,
# puts their classes on the class path (target/classes), links all resources with Debian's aapt2
# into target/resources.ap_ with R classes for the app and its libraries, tells Robolectric where
# they are, and makes the hosts file and certificate that point the app's servers at the stand-in.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/flat $T/generated-sources/r
mkdir -p $T/aar $T/flat $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=""
PKGS=""
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  d=$T/aar/$n
  unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
  for j in "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o $T/flat/$n.zip
    RES="$RES -R $T/flat/$n.zip"
  fi
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  case ":$PKGS:" in
    *":$pkg:"*) ;;
    *) if [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ]; then PKGS="$PKGS:$pkg"; fi ;;
  esac
done
aapt2 compile --dir src/main/res -o $T/flat/app.zip
aapt2 link -o $T/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml \
  --java $T/generated-sources/r --extra-packages "${PKGS#:}" --auto-add-overlay \
  --min-sdk-version 21 --target-sdk-version 34 $RES -R $T/flat/app.zip

B=$(pwd)/$T
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$B/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$B/assets
android_custom_package=com.melranex.moviedownloader
EOF
mkdir -p $T/assets

echo "127.0.0.1 localhost api.themoviedb.org image.tmdb.org" > $T/hosts
if [ ! -f $T/truststore.p12 ]; then
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.themoviedb.org \
    -ext SAN=dns:api.themoviedb.org,dns:image.tmdb.org -storetype PKCS12 -keystore $T/server.p12 \
    -storepass changeit -keypass changeit
  keytool -exportcert -alias standin -keystore $T/server.p12 -storepass changeit -file $T/standin.cer
  keytool -importcert -noprompt -alias standin -file $T/standin.cer -storetype PKCS12 \
    -keystore $T/truststore.p12 -storepass changeit
fi
