#!/bin/sh
# Backend replacement (stubs/server): run by Maven (exec-maven-plugin, phase generate-test-resources)
# to make the settings that point the run and test JVMs at the server, in the folder given as $1
# (target/backend):
#   hosts           the app's hosts, its online check (google.com) and localhost -> 127.0.0.1,
#                   read through -Djdk.net.hosts.file (env BACKEND_ADDRESS: another loopback address, so
#                   parallel runs don't share 127.0.0.1:443)
#   keystore.p12    the server's self-signed certificate, its SANs naming those hosts
#   truststore.jks  that certificate alone, read through -Djavax.net.ssl.trustStore
# The key is made once and kept while the folder stays; the hosts file is written every time.
set -e
dir=${1:-target/backend}
mkdir -p "$dir"
hosts="svod.example vod-service.example tv-service.example google.com localhost"
for h in $hosts; do echo "${BACKEND_ADDRESS:-127.0.0.1} $h"; done > "$dir/hosts"
if [ ! -s "$dir/keystore.p12" ] || [ ! -s "$dir/truststore.jks" ]; then
  rm -f "$dir/keystore.p12" "$dir/truststore.jks" "$dir/backend.crt"
  san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1
  keytool -genkeypair -noprompt -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=svod.example, O=Backend replacement" -ext "SAN=$san" \
    -storetype PKCS12 -keystore "$dir/keystore.p12" -storepass changeit -keypass changeit
  keytool -exportcert -rfc -alias backend -keystore "$dir/keystore.p12" -storepass changeit -file "$dir/backend.crt"
  keytool -importcert -noprompt -alias backend -file "$dir/backend.crt" \
    -storetype JKS -keystore "$dir/truststore.jks" -storepass changeit
fi
